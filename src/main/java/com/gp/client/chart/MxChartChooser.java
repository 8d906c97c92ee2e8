package com.gp.client.chart;

import com.gp.api.model.MxChartModel;
import com.gp.api.styles.chart.MxChartStyle;
import com.gp.api.support.MxRuntimeException;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;

/**
 * Builds the implementor that a chart style names for a model.
 */
public class MxChartChooser
{
	private MxChartChooser()
	{
	}

	/**
	 * @return a new instance of style.getImplClass(model), made through its public constructor
	 *         that accepts (style, model); null when the style names no class
	 */
	public static MxChartImplementorInterface newChart(MxChartStyle style, MxChartModel model)
	{
		Class c = style.getImplClass(model);
		if (c == null)
			return null;
		// Public constructors only; the first match wins, in whatever order getConstructors
		// returns them.
		Constructor[] ctors = c.getConstructors();
		for (int i = 0; i < ctors.length; i++)
		{
			Class[] p = ctors[i].getParameterTypes();
			// A null model matches any parameter of reference type.
			if (p.length == 2 && p[0].isInstance(style) && (model == null ? !p[1].isPrimitive() : p[1].isInstance(model)))
			{
				try
				{
					return (MxChartImplementorInterface) ctors[i].newInstance(new Object[] { style, model });
				}
				catch (InvocationTargetException e)
				{
					// Runtime exceptions and errors thrown by the constructor pass unchanged;
					// checked ones are wrapped.
					Throwable t = e.getTargetException();
					if (t instanceof RuntimeException)
						throw (RuntimeException) t;
					if (t instanceof Error)
						throw (Error) t;
					throw new MxRuntimeException(t);
				}
				catch (Exception e)
				{
					throw new MxRuntimeException(e);
				}
			}
		}
		// A style that names a class but has no fitting constructor is an error, unlike a style
		// that names no class.
		throw new MxRuntimeException(new NoSuchMethodException(c.getName() + "(" + style.getClass().getName() + ", MxChartModel)"));
	}
}

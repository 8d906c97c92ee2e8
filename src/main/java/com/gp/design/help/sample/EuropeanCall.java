/*
 * Computes the Black-Scholes price and sensitivities of a European call from stock price, strike,
 * rate, volatility and time, which init reads from applet parameters. initialize derives the
 * present values and d1, d2 that each measure method reads, so it must run after any input change
 * and before a measure is asked for. getXml sweeps one input field over a range on a copy and
 * returns the chosen measures as XML-like text, finding the field and the methods by name through
 * reflection.
 */
package com.gp.design.help.sample;

import java.applet.Applet;
import java.text.NumberFormat;

public class EuropeanCall extends Applet
{

	public double 	stock;	// current stock price#
	public double 	strike;	// strike price#
	public double	rf;		// annual risk-free rate#
	public double	sigma;	// option volatility (annualized)#
	public double	time;	// time to option expiration in years#
	
	double			PVS;	// present value of stock price#
	double			PVX;	// present value of strike price#
	double			sigmaT;	// volatility until expiration#
	/**
	 * Set by initialize and read by every measure method; they stay zero until initialize has run.
	 */
	double			d1, d2;
	double			sqt;
	

	public void init()
	{
		stock = getParameter("price", 100);
		strike = getParameter("strike", 100);
		sigma = getParameter("sigma", 0.2);
		rf = getParameter("rate", 0.1);
		time = getParameter("time", 1);
	}
	
	public String getXml(double from, double to, double step, String var, String m1, String m2) throws Exception
	{
		// Works on a copy so the sweep leaves this applet's inputs as they were.
		return copy().triplets(from, to, step, var, m1, m2);
	}
	
	/**
	 * A missing parameter (null string) or one that is not a number makes new Double throw, and
	 * the default is returned instead.
	 */
	private double getParameter(String name, double def)
	{
		String vs = getParameter(name);
		if (name == null)
			return def;
		try
		{
			Double d = new Double(vs);
			return d.doubleValue();
		}
		catch (Exception e)
		{
			return def;
		}
	}
	
	/**
	 * var must name a public double field such as stock or sigma, and m1, m2 public no-argument
	 * methods returning double; an empty m1 or m2 leaves its row out. Example: from 90, to 110,
	 * step 10 gives columns 90, 100, 110 and attributes a0, a1, a2 in each row.
	 */
	private String triplets(double from, double to, double step, String var, String m1, String m2) throws Exception
	{
		StringBuffer cols= new StringBuffer();
		StringBuffer row1= new StringBuffer();
		StringBuffer row2= new StringBuffer();
		
		int count = 0;
		for (double value = from; value <= to; value += step, count++)
		{
			// Sets the swept input, then recomputes d1 and d2 so the measures below do not see
			// stale values.
			getClass().getField(var).setDouble(this, value);
				
			initialize();
			
			cols.append("<COL>")
				.append(NumberFormat.getNumberInstance().format(value))
				.append("</>");
				
			if (m1.length() > 0)
			{
				Object result = getClass().getMethod(m1).invoke(this);
				
				// A NaN result becomes an empty cell.
				String col = Double.isNaN(((Double) result).doubleValue()) ?
								"" : 
								NumberFormat.getNumberInstance().format(result);
				row1.append('a')
					.append(count)
					.append('=')
					.append('\'')
					.append(col)
					.append('\'')
					.append(' ');
			}
			
			if (m2.length() > 0)
			{
				Object result = getClass().getMethod(m2).invoke(this);
				
				String col = Double.isNaN(((Double) result).doubleValue()) ?
								"" : 
								NumberFormat.getNumberInstance().format(result);
				row2.append('a')
					.append(count)
					.append('=')
					.append('\'')
					.append(col)
					.append('\'')
					.append(' ');
			}

		}
		StringBuffer result = new StringBuffer();
		result.append("<XML>\n")
			  .append(cols.toString())
			  .append('\n');
			  
		if (m1.length() > 0)
			result.append("<ROW ")
			      .append(row1.toString())
			      .append('>')
			      .append(toCapitalCase(m1))
			      .append("</ROW>");
			      
		if (m2.length() > 0)
			result.append("<ROW ")
			      .append(row2.toString())
			      .append('>')
			      .append(toCapitalCase(m2))
			      .append("</ROW>");
		result.append("\n</XML>");
		
		return result.toString();
	}
	
	private String toCapitalCase(String name)
	{
		return new StringBuffer().append(name.substring(0, 1).toUpperCase())
								 .append(name.substring(1))
								 .toString();
	}
	
	public double price()
	{
		return PVS * N(d1) - PVX * N(d2);
	}
	
	public double delta()
	{
		return N(d1);
	}
	
	public double gamma()
	{
		return n(d1) / PVS / sigma / sqt;
	}
	
	public double theta()
	{
		// Expressed per year, since time is measured in years.
		return -PVS * n(d1) * sigma
			/ sqt / 2.0 - rf * PVX * N(d2);
	}
	
	public double vega()
	{
		return PVS * n(d1) * sqt;
	}
	
	public double rho()
	{
		return time * PVX * N(d2);
	}
	
	private void initialize()
	{
		PVS = stock;
 		// Only the strike is discounted, continuously at rf over time; the stock enters at its
 		// current price.
 		PVX = strike * Math.exp(-rf * time);
		sqt = Math.sqrt(time);
		sigmaT = sigma * sqt;
		double lsk = Math.log(PVS / PVX);
		d1 = (lsk / sigmaT) + (sigmaT / 2.0);
		d2 = (lsk / sigmaT) - (sigmaT / 2.0);
	}
	
	private EuropeanCall copy()
	{
		EuropeanCall copy = new EuropeanCall();
		copy.stock = stock;
		copy.strike = strike;
		copy.rf = rf;
		copy.sigma = sigma;
		copy.time = time;
		return copy;
	}
	
	/**
	 * Cumulative normal distribution by a polynomial approximation in t, returning exactly 1 above
	 * 16 and 0 below -16. Negative d uses the symmetry N(d) = 1 - N(-d).
	 */
	public final static double N(double d)
	{
		if (d > 16.0) return 1.0;
		if (d < -16.0) return 0.0;

		double t = 1.0/(1.0 + p * Math.abs(d));
		double y = 
	 		1.0 - n(d) * (t *  
         			((((b5 * t + b4) * t + b3) * t + b2) * t + b1));

		return (d < 0) ? 1.0 - y : y;
	}

	/**
	 * Standard normal density.
	 */
	public final static double n(double d)
	{
		return  0.3989423 * Math.exp(-0.5 * d * d);    //1.0/sqrt(2*PI) = 0.3989423
	}
	
	/**
	 * Coefficients of the polynomial used by N.
	 */
	private static final double b1 =  0.319381530;
	private static final double b2 = -0.356563782;
	private static final double b3 =  1.781477937;
	private static final double b4 = -1.821255978;
	private static final double b5 =  1.330274429;
	private static final double p  =  0.2316419;
}

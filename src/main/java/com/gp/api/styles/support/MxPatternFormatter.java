package com.gp.api.styles.support;

import com.gp.api.model.MxChartModel;
import com.gp.api.styles.MxWidgetStyle;
import com.gp.util.MxStringExpander;

import java.text.DateFormat;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Expands the patterns of tool tips, data labels and links for one cell of a model: $(key) or
 * ${key} with a key of keywords. Titles come from the owning style.
 */
public class                            MxPatternFormatter
{
  /**
   * rowTitle, colTitle, valueTitle: what rows, columns and values stand for; rowLabel, colLabel,
   * value: the cell's labels and value; row, col: its indexes; date, time: the current date and
   * time in the date and time formats given to expand.
   */
  public static final String[]          keywords        = {"rowTitle", "rowLabel", "colTitle", "colLabel", "valueTitle", "value", "row", "col", "date", "time"};

  private final MxWidgetStyle           owner;

  public                                MxPatternFormatter (MxWidgetStyle owner)
  {
    this.owner                                          = owner;
  }

  /**
   * The bracket that closes '(' or '{', or 0.
   */
  public static char                    getClosingChar  (char open)
  {
    return                              MxStringExpander.closing (open);
  }

  /**
   * Expands pattern for the cell (row, col). row or col -1 leaves the row or column parts, and the
   * value, empty; a null nf uses the general number format; empty date or time formats use the
   * short ones. Unknown keys stay as written.
   */
  public String                         expand          (String pattern, final MxChartModel model, final int row, final int col, final NumberFormat nf, final String dateFmt, final String timeFmt)
  {
    return                              new MxStringExpander ()
    {
      // Called for each key found in the pattern. A null return leaves that key as written.
      public Object                     getArgument     (String key)
      {
        return                          value (key, model, row, col, nf, dateFmt, timeFmt);
      }
    }.expand (pattern);
  }

  String                                value           (String key, MxChartModel model, int row, int col, NumberFormat nf, String dateFmt, String timeFmt)
  {
    // Titles come from the owning style, not the model, so they are the same for every cell.
    if (key.equals ("rowTitle") || key.equals ("colTitle") || key.equals ("valueTitle"))
      return                            owner.getPatternTitle (key);
    if (key.equals ("rowLabel"))
      return                            row < 0 || row >= model.getRowCount () ? "" : String.valueOf (model.getRowLabelAt (row));
    if (key.equals ("colLabel"))
      return                            col < 0 || col >= model.getColCount () ? "" : String.valueOf (model.getColLabelAt (col));
    if (key.equals ("value"))
    {
      // An index outside the model gives NaN. NaN prints as "", and so does a NaN stored in the
      // model.
      double                            v               = row < 0 || col < 0 || row >= model.getRowCount () || col >= model.getColCount () ? Double.NaN : model.valueAt (row, col);

      return                            Double.isNaN (v) ? "" : (nf == null ? NumberFormat.getInstance () : nf).format (v);
    }
    if (key.equals ("row"))
      return                            row < 0 ? "" : String.valueOf (row);
    if (key.equals ("col"))
      return                            col < 0 ? "" : String.valueOf (col);
    // The clock is read at each expansion. A fresh SimpleDateFormat is built per call, and an
    // invalid pattern throws IllegalArgumentException.
    if (key.equals ("date"))
      return                            (dateFmt == null || dateFmt.length () == 0 ? DateFormat.getDateInstance (DateFormat.SHORT) : new SimpleDateFormat (dateFmt)).format (new Date ());
    if (key.equals ("time"))
      return                            (timeFmt == null || timeFmt.length () == 0 ? DateFormat.getTimeInstance (DateFormat.SHORT) : new SimpleDateFormat (timeFmt)).format (new Date ());
    // Null marks the key as unknown to the expander.
    return                              null;
  }
}

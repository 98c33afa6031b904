package com.lorsalix.tuples.groupscribbles.drawing.tool;

import com.lorsalix.tuples.groupscribbles.ui.scribble.ScribbleArea;

import java.util.HashMap;

/**
 * A factory to build DrawingTools, including when changing from one
 * DrawingTool to another.
 */
public class DrawingToolFactory
{
  /**
   * Tool ID constant for marker or pen.
   */
  public static final String PEN_TOOL   = "Pen";
  /** Tool ID constant for text insertion. */
  public static final String TEXT_TOOL  = "Text";

  /** Default tool for the group scribbles shell application. */
  public static final String DEFAULT_TOOL = DrawingToolFactory.PEN_TOOL;

  /**
   * For internal use only. Should not modify.
   */
  private static final String[] allToolIDs =  {
                                                PEN_TOOL,
                                                TEXT_TOOL
                                              };

  /**
   * Builds and returns a HashMap mapping the tool IDs in getAllToolIDs to
   * the values of a newly built drawing tool for each tool ID in the
   * ScribbleArea parent.
   * @param parent
   * @return HashMap
   */
  public static HashMap buildAllDrawingTools(ScribbleArea parent)
  {
    // There is one entry per tool ID. An ID the factory cannot build would map to null.
    HashMap tools = new HashMap();
    for (int i = 0; i < allToolIDs.length; i++)
    {
      // Each tool gets its own fresh instance, so the point caches and text state are never shared
      // between tools.
      tools.put(allToolIDs[i], DrawingToolFactory.buildNewDrawingTool(parent, allToolIDs[i]));
    }
    return tools;
  }

  /**
   * Returns a newly built DrawingTool as given by toolType for the ScribbleArea
   * parent.
   * @param parent
   * @param toolType
   * @return DrawingTool
   */
  public static DrawingTool buildNewDrawingTool(ScribbleArea parent, String toolType)
  {
    // The IDs are matched with equals, which is case-sensitive. A null toolType throws
    // NullPointerException here.
    if (toolType.equals(DrawingToolFactory.PEN_TOOL))
    {
      return new PenTool(parent);
    }
    if (toolType.equals(DrawingToolFactory.TEXT_TOOL))
    {
      return new TextTool(parent);
    }

    // Unknown IDs return null rather than throwing, so callers must check.
    return null;
  }

  /**
   * Returns the tool ID constant for each tool in this factory.
   * @return String[]
   */
  public static String[] getAllToolIDs()
  {
    // This returns the internal array itself. A caller writing into it changes the IDs that
    // buildAllDrawingTools uses.
    return allToolIDs;
  }
}

/*
 * Enumerates annotation kinds such as rectangle and text box, plus NULL.
 */
package seltetix.inforCenter.mobile.endorseManager;

public enum CellType
{
  RECTCOMMENT,  ELLIPSECOMMENT,  ARROWCOMMENT,  LINECOMMENT,  
  POLYLINECOMMENT,  TEXTBOXCOMMENT,  NOTECOMMENT,  NULL;
  
  private CellType() {}
  
}

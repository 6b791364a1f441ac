/*
 * Holds four public constant arrays of literal integer resource identifiers, grouped by name. The
 * values are fixed literals rather than references to generated R fields.
 */
package welbevex.anniversary.photovideomaker.videostatus;

public final class ResourceIds
{
 public static final int[] attrsCard = new int[]{2130968576, 2130968577};
 public static final int[] attrsGrid = new int[]{2130969313, 2130969314, 2130969315, 2130969316,
  2130969317, 2130969318, 2130969319,
  2130969320, 2130969321,
  2130969322};
 public static final int[] attrsLayout = new int[]{2130968695,
  2130968827, 2130969355,
  2130969356, 2130969358};
 public static final int[] attrsTheme = new int[]{2130968977};
}

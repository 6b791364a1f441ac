/*
 * Holds one text label, which starts as an empty string, and sorts lists of these items by label.
 */
package welbevex.anniversary.photovideomaker.videostatus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class LabelItem
{
	public LabelItem()
	{
		label = "";
	}
	 
	/**
	 * Sorts in place, ignoring case, and Collections.sort is stable, so ["b", "A", "a"] becomes
	 * ["A", "a", "b"]. A label set to null makes the comparison throw.
	 */
	public static void sortList(ArrayList<LabelItem> labels) {
		Collections.sort(labels, new Comparator<LabelItem>() {
			public int compare(LabelItem a, LabelItem b) {
				return a.getLabel().compareToIgnoreCase(b.getLabel());
			}
		});
		 }
	
	 String label;
	 
	 public String getLabel()
	 {
	  return label;
	 }
	 
	 public void setLabel(String label)
	 {
	  this.label = label;
	 }

}

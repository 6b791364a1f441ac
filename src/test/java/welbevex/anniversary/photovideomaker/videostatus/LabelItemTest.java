/*
 * Checks that sortList orders items by label regardless of case: anniversary, Love, Wedding. A
 * case-sensitive order would put anniversary last, since capitals sort before lowercase.
 */
package welbevex.anniversary.photovideomaker.videostatus;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;

import org.junit.Test;

public class LabelItemTest {
    @Test
    public void sortListOrdersCategoriesByLabel() {
        ArrayList<LabelItem> list = new ArrayList<>();
        for (String label : new String[]{"Wedding", "anniversary", "Love"}) {
            LabelItem item = new LabelItem();
            item.setLabel(label);
            list.add(item);
        }
        // The list is sorted in place; the same list object is read afterwards.
        LabelItem.sortList(list);
        assertEquals("anniversary", list.get(0).getLabel());
        assertEquals("Love", list.get(1).getLabel());
        assertEquals("Wedding", list.get(2).getLabel());
    }
}

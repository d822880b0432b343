/*
 * Opens the help screen and checks three things: the twenty questions are numbered in order,
 * expanding one shows the answer FaqContent holds for it, and the toolbar's back arrow finishes
 * the activity.
 */
package com.welvitro.krishnapratapsingh.ilkcam;

import static com.welvitro.krishnapratapsingh.ilkcam.AppTestSupport.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.welvitro.krishnapratapsingh.ilkcam.menu.FAQActivity;
import com.welvitro.krishnapratapsingh.ilkcam.menu.FaqContent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FaqTest {

    @Before
    public void setUp() throws Exception {
        AppTestSupport.freshApp();
    }

    @Test
    public void twentyQuestionsInOrderEachExpandingToItsAnswer() {
        FAQActivity activity = Robolectric.buildActivity(FAQActivity.class).setup().get();
        ExpandableListView list = activity.findViewById(R.id.expandableListView);
        ExpandableListAdapter adapter = list.getExpandableListAdapter();
        assertEquals(20, adapter.getGroupCount());
        for (int i = 0; i < 20; i++) {
            // Numbers are padded to width two, so the first nine start with a space, as in " 2. ".
            assertTrue((String) adapter.getGroup(i), ((String) adapter.getGroup(i)).startsWith(String.format("%2d. ", i + 1)));
        }

        // With every group collapsed, child 1 of the list is the row for the second question.
        View group = list.getChildAt(1);
        assertEquals(" 2. How to create Album?", ((TextView) group.findViewById(android.R.id.text1)).getText().toString());
        list.performItemClick(group, 1, list.getItemIdAtPosition(1));
        idle();
        assertTrue(list.isGroupExpanded(1));
        // After group 1 is expanded, its answer row sits directly below it at child 2.
        TextView answer = list.getChildAt(2).findViewById(android.R.id.text1);
        assertEquals(FaqContent.buildFaqs().get(" 2. How to create Album?"), answer.getText().toString());

        // The toolbar carries its own title and back arrow, and both are checked here.
        Toolbar toolbar = activity.findViewById(R.id.toolbar_faq);
        assertEquals("Help", toolbar.getTitle().toString());
        toolbar.getChildAt(0).performClick(); // the back arrow
        assertTrue(activity.isFinishing());
    }
}

/*
 * Shows a help screen with a toolbar and back arrow above an expandable list. onCreate gets the
 * question-to-answer map from FaqContent.buildFaqs and copies its keys into a list in the map's
 * iteration order. It then passes the list and the map to FaqListAdapter and sets that adapter on
 * the list view. The expand, collapse and child-click listeners take no action.
 */
package com.welvitro.krishnapratapsingh.ilkcam.menu;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

import com.welvitro.krishnapratapsingh.ilkcam.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class FAQActivity extends AppCompatActivity {

    ExpandableListView expandableListView;
    ExpandableListAdapter adapter;
    /**
     * Holds the keys of answers in the order the returned map iterates them, so position i in this
     * list is the i-th question.
     */
    List<String> questions;
    Map<String, String> answers;

    private void onBackClicked(View v) {
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_faq);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar_faq);

        // When the layout has no toolbar, no support action bar is set and no back arrow appears,
        // but the list setup below still runs.
        if (toolbar != null) {
            toolbar.setNavigationIcon(R.drawable.ic_arrow_back_white);
            toolbar.setTitle(R.string.navigation_faq);
            setSupportActionBar(toolbar);
            // The back arrow finishes this activity and returns to the previous screen. Set after
            // setSupportActionBar, which puts its own navigation listener on the toolbar.
            toolbar.setNavigationOnClickListener(v -> onBackClicked(v));
        }

        expandableListView = (ExpandableListView) findViewById(R.id.expandableListView);

        answers = FaqContent.buildFaqs();
        // buildFaqs returns a TreeMap, so this copy is in ascending key order: " 2. ..." comes
        // before "10. ..." because a space sorts before the digit 1.
        questions = new ArrayList<String>(answers.keySet());


        adapter = new FaqListAdapter(FAQActivity.this, questions, answers);


        expandableListView.setAdapter(adapter);

        expandableListView.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {

            @Override
            public void onGroupExpand(int groupPosition) {

            }
        });

        // This event fires when a group is collapsed
        expandableListView.setOnGroupCollapseListener(new ExpandableListView.OnGroupCollapseListener() {

            @Override
            public void onGroupCollapse(int groupPosition) {

            }
        });

        expandableListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

            @Override
            public boolean onChildClick(ExpandableListView parent, View v,
                                        int groupPosition, int childPosition, long id) {

                // Returning false reports the child click as not handled, so the list's default
                // click handling still applies.
                return false;
            }
        });

    }
}

/*
 * Shows the static help layout under the title "使用帮助"; the only behaviour is the title bar, whose
 * back arrow closes the screen.
 */
package com.dravetix.touping.ui;

import com.dravetix.touping.R;
import com.dravetix.touping.base.BaseActivity;
import com.dravetix.touping.view.ItemCenterTitle;

/** How to cast, as plain text. */
public class SkillHelpActivity extends BaseActivity {

    @Override
    public int getLayoutID() {
        return R.layout.activity_skill_help;
    }

    @Override
    public void init() {
        ((ItemCenterTitle) findViewById(R.id.it_title)).setTitle("使用帮助");
    }
}

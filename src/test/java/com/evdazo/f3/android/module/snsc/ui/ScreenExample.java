package com.evdazo.f3.android.module.snsc.ui;

import android.widget.TextView;

import com.evdazo.f3.ec690056.android.R;

import org.junit.Test;

/** Starts the screen against the stand-in server and prints its rows: mvn test -Dtest=ScreenExample */
public class ScreenExample extends SnsTopicTestBase {

    @Test
    public void start() throws Exception {
        open(CID);
        waitUntil(() -> adapter().getCount() > 0);
        System.out.println("== " + ((TextView) activity.findViewById(R.id.tv_title_bar_title)).getText());
        for (int i = 0; i < adapter().getCount(); i++) {
            System.out.println(text(i, R.id.tv_uname) + ": " + text(i, R.id.tv_content)
                    + "  [" + text(i, R.id.rl_like) + " | " + text(i, R.id.rl_comment) + " | " + text(i, R.id.rl_share) + "]");
        }
    }

    private CharSequence text(int position, int id) {
        return ((TextView) row(position).findViewById(id)).getText();
    }
}

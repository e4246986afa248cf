package com.evdazo.f3.android.module.snsc.ui;

import com.evdazo.f3.ec690056.android.R;

import org.junit.Test;

/** Starts the screen against the stand-in server and prints its rows: mvn test -Dtest=ScreenExample#start */
public class ScreenExample extends SnsTopicActivityTest {

    @Test
    public void start() throws Exception {
        openFromServer();
        for (int i = 0; i < adapter().getCount(); i++) {
            System.out.println(text(row(i), R.id.tv_uname) + ": " + text(row(i), R.id.tv_content) + "  " + text(row(i), R.id.rl_like));
        }
    }
}

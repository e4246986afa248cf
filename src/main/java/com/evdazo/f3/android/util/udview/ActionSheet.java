package com.evdazo.f3.android.util.udview;

import android.content.Context;
import android.support.v4.app.FragmentManager;

public class ActionSheet {

    public static Builder createBuilder(Context context, FragmentManager fragmentManager) {
        return new Builder();
    }

    public static class Builder {
        public Builder setCancelButtonTitle(String title) {
            return this;
        }

        public Builder setOtherButtonTitles(String... titles) {
            return this;
        }

        public Builder setCancelableOnTouchOutside(boolean cancelable) {
            return this;
        }

        public Builder setListener(ActionSheetListener listener) {
            return this;
        }

        public void show() {
        }
    }

    public interface ActionSheetListener {
        void onDismiss(ActionSheet actionSheet, boolean isCancel);

        void onOtherButtonClick(ActionSheet actionSheet, int index);
    }
}

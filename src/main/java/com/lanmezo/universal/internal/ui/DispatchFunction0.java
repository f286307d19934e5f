/*
 * Packs ten no-argument callbacks into one Function0. The index picks a static handler, the stored
 * target is cast to the type that handler takes, and the handler's return value is passed back.
 */
package com.lanmezo.universal.internal.ui;

import kotlin.jvm.functions.Function0;

import net.midanex.sdk.Rtcc;

public final class DispatchFunction0 implements Function0 {
    public final int index;
    public final Object target;

    /**
     * Indices 0 to 8 need a CallActivity as target, and any other index needs an Rtcc; otherwise
     * invoke fails with a ClassCastException.
     */
    public DispatchFunction0(Object obj, int i) {
        this.index = i;
        this.target = obj;
    }

    @Override
    public final Object invoke() {
        int i = this.index;
        Object obj = this.target;
        switch (i) {
            case 0:
                return CallActivity.updateAllAfterGlobalShareStop((CallActivity) obj);
            case 1:
                return CallActivity.updateAllAfterInbandAction((CallActivity) obj);
            case 2:
                return CallActivity.applyUserSwitch((CallActivity) obj);
            case 3:
                return CallActivity.updateAllAfterShareWebStop((CallActivity) obj);
            case 4:
                return CallActivity.clearSettingsPanelCoordinator((CallActivity) obj);
            case 5:
                return CallActivity.openHistoryCoordinator((CallActivity) obj);
            case 6:
                return CallActivity.clearHistoryCoordinator((CallActivity) obj);
            case 7:
                return CallActivity.updateAllAfterLocalButtonClick((CallActivity) obj);
            case 8:
                return CallActivity.updateAllAfterPhotoError((CallActivity) obj);
            // This fallback branch is the only one that works on an Rtcc rather than a
            // CallActivity.
            default:
                return Rtcc.teardownOnNetworkError((Rtcc) obj);
        }
    }
}

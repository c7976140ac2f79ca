// Stand-in for QuickBlox's SDK (a sign-in and chat service that no registry here serves): a callback that ignores what it is not given.
package com.quickblox.core;

import android.os.Bundle;

import java.util.List;

public class QBEntityCallbackImpl implements QBEntityCallback {
    @Override
    public void onSuccess(Object result, Bundle params) {
    }

    @Override
    public void onSuccess() {
    }

    @Override
    public void onError(List errors) {
    }
}

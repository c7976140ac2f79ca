// Stand-in for QuickBlox's SDK (a sign-in and chat service that no registry here serves): the callback the app implements.
package com.quickblox.core;

import android.os.Bundle;

import java.util.List;

public interface QBEntityCallback {
    void onSuccess(Object result, Bundle params);

    void onSuccess();

    void onError(List errors);
}

package com.braviria.internal

import com.google.android.gms.appset.AppSetIdInfo
import com.google.android.gms.tasks.OnSuccessListener

/**
 * Hands the App Set id task's result to [handler].
 */
internal class AppSetIdSuccessListener(
    private val handler: (AppSetIdInfo) -> Unit
) : OnSuccessListener<AppSetIdInfo> {
    override fun onSuccess(info: AppSetIdInfo) {
        handler(info)
    }
}

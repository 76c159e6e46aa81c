/*
 * Spinner adapter over String items, adding only a constructor.
 */
package com.velrono.student.task.adapter;

import android.content.Context;

public class NormalSpinerAdapter extends AbstractSpinerAdapter<String> {
    public NormalSpinerAdapter(Context context) {
        super(context);
    }
}

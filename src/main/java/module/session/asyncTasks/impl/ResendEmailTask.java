package module.session.asyncTasks.impl;

import android.content.Context;

/**
 * Sends the e-mail validation again. The server answers like the forgot-password request
 * (a display message), so the task reads its reply as that task does; it is sent without a callback.
 */
public class ResendEmailTask extends UserForgotPasswordTask {
    public ResendEmailTask(Context context) {
        super(context);
    }
}

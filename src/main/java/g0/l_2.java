package g0;

import android.app.Service;

public final class l_2 {
    public static void p(Service service) {
        service.stopForeground(Service.STOP_FOREGROUND_DETACH);
    }
}

package unnamed;

import android.content.res.Configuration;
import android.telephony.TelephonyManager;
import android.view.WindowManager;

/**
 * Interface that provides required system services as required by the different Scapers.
 * 
 */
public interface SystemServices {

    /**
     * @return the system service {@link WindowManager}
     */
    WindowManager getWindowManager();

    /**
     * @return the TelephonyManager assigned to the actually running context.
     */
    public TelephonyManager getTelephonyManager();

    /**
     * @return the currently applying {@link Configuration}.
     */
    Configuration getConfiguration();

}

package androidkeystore

import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin
import java.security.Security

/**
 * Installs the keystore stand-in in each sandbox before the Application is created, as the OS
 * does on a device. A provider from another sandbox would reject this one's KeyGenParameterSpec.
 */
class AndroidKeyStorePlugin : TestEnvironmentLifecyclePlugin {
    override fun onSetupApplicationState() {
        Security.removeProvider(AndroidKeyStoreProvider.NAME)
        Security.addProvider(AndroidKeyStoreProvider())
    }
}

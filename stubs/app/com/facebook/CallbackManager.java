// Stand-in for the Facebook login SDK (a sign-in service, not rebuilt here): the LoginManager
// stand-in answers its callback at once, so no activity result ever carries a login.
package com.facebook;

import android.content.Intent;

public interface CallbackManager {

    boolean onActivityResult(int requestCode, int resultCode, Intent data);

    class Factory {
        public static CallbackManager create() {
            return (requestCode, resultCode, data) -> false;
        }
    }
}

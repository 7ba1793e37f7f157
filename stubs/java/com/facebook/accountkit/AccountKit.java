// Plain stand-in for the AccountKit sign-in service: the app signs in through Parse alone, so
// there is no AccountKit session to end.
package com.facebook.accountkit;

public class AccountKit {

    public static void logOut() {
    }
}

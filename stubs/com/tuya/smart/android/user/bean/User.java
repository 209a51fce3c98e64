// Stand-in for the device vendor's cloud SDK, which is not served: the signed-in account.
package com.tuya.smart.android.user.bean;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class User {
    private String uid;
    private String email;
    private String phoneCode;
}

// Stand-in for the device vendor's cloud SDK, which is not served: one page of the message centre.
package com.tuya.smart.sdk.bean.message;

import java.util.ArrayList;
import java.util.List;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class MessageListBean {
    private int totalCount;
    private List<MessageBean> datas = new ArrayList<>();
}

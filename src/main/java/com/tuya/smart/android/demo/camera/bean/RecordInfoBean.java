package com.tuya.smart.android.demo.camera.bean;

import com.tuya.smart.camera.middleware.cloud.bean.TimePieceBean;

import java.util.List;

import lombok.Data;

/**
 * A camera's answer to a recordings-of-a-day query: how many pieces and the pieces.
 */
@Data
public class RecordInfoBean {
    private int count;
    private List<TimePieceBean> items;
}

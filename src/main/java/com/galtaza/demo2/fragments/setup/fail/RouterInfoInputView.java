package com.galtaza.demo2.fragments.setup.fail;

import java.util.List;

/**
 * The view interface of the router info input UI.
 */
public interface RouterInfoInputView {
    void showLoading(boolean flag);

    void showConfirmDialog();

    /**
     * The list is sorted, and empty when no vendor matches the brand.
     */
    void updateRouterModelList(List<String> models);

    public void updateRouterBrand(String brandName);
}

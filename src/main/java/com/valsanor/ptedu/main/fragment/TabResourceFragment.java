package com.valsanor.ptedu.main.fragment;

/**
 * The 资源 tab: the articles of category 15.
 */
public class TabResourceFragment extends TabHomeFragment {

    @Override
    public String getCate() {
        return "15";
    }
}

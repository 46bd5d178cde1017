package com.valsanor.ptedu.main.fragment;

/**
 * The 模板 tab: the articles of category 14.
 */
public class TabMubanFragment extends TabHomeFragment {

    @Override
    public String getCate() {
        return "14";
    }
}

package com.valsanor.gqedu.config.api;

import com.valsanor.pptedu.config.ApiUrls;

/**
 * The web pages of posts by kind ({0} = post id): resources, lessons, and every other kind.
 */
public class Constants {

    public static final String RESOURCE_DETAIL_LINK = ApiUrls.fileDetailPageUrl;

    public static final String COURSE_DETAIL_LINK = ApiUrls.lessonDetailPageUrl;

    public static final String ARTICLE_DETAIL_LINK = ApiUrls.artDetailPageUrl;
}

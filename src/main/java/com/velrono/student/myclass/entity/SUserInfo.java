package com.velrono.student.myclass.entity;

import java.util.List;

/**
 * 		   用户变量集合
 */
public class SUserInfo {
    //用户登录对应的手机号码
    public String login_phone;
    //图片Id
    public String image_id;
    //用户ID
    public String user_id;
    //真实姓名
    public String real_name;
    //用户类型
    public String user_type_id;
    /**
     * Stays null when the JSON has no subject_list.
     */
    public List<SubjectInfoDto> subject_list;//科目集合
}

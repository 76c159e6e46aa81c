package velrono.com.base;

/**
 * 用户详情（应用只解析，不读取字段）
 */
public class UserInfo {
}

/*
 * Serializable type with no fields of its own; only serialVersionUID is declared.
 */
package velrono.com.base;

import java.io.Serializable;

/**
 * 资源（应用只声明，不读取字段）
 */
public class Resoucelnfo implements Serializable {
	private static final long serialVersionUID = 1L;
}

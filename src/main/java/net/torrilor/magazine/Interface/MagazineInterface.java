package net.torrilor.magazine.Interface;

/**
 * 描述：授权 依赖注入接口
 */
public interface MagazineInterface {
	/**
	 * 将内容填充到指定框内
	 * @param obj
	 */
	public void fill(Object obj);	
}

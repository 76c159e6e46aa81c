/*
 * Plain message record; isOpen is a screen-only selection flag that SwipeAdapter reads and flips.
 */
package com.velrono.student.message.base;

public class UserMessage {
	public String message_id;
	public String message_type;
	public String message_content;
	public String send_time;
	public String send_user_id;
	public String send_user_name;
	public String receive_user_id;
	public String receive_user_name;
	public boolean is_read;
	public boolean isOpen = false;
	
}

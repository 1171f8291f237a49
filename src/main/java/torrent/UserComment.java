package torrent;

import java.io.Serializable;

public final class UserComment implements Serializable{
	/**
	 * Despite the getter and setter names, this single string holds both the user name and the
	 * comment time.
	 */
	private String userNameAndTimeOfComment = "";
	private String comment = "";
	
	public final String getUserName() {
		return this.userNameAndTimeOfComment;
	}
	public final void setUserName(String userName) {
		this.userNameAndTimeOfComment = userName;
	}
	public final String getComment() {
		return this.comment;
	}
	public final void setComment(String comment) {
		this.comment = comment;
	}	
	
	@Override
	public final String toString() {
		// For logging; the labels name the combined name-and-time field.
		return "UserCommentsUserNameAndTimeOfComment = "+this.userNameAndTimeOfComment+", UserComment = "+this.comment;		
	}//end of toString()	
}//end of class

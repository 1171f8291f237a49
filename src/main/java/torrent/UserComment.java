package torrent;

import java.io.Serializable;

public final class UserComment implements Serializable{
	/** The user name and the comment time, in one string. */
	private String userNameAndTimeOfComment = "";
	private String comment = "";
	
	public final String getUserNameAndTime() {
		return this.userNameAndTimeOfComment;
	}
	public final void setUserNameAndTime(String userNameAndTime) {
		this.userNameAndTimeOfComment = userNameAndTime;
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

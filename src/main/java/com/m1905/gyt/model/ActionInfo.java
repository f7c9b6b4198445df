/*
 * Plain holder for one act's detail, filled by setters named after the reply's keys and read
 * through getters that mostly carry other names, so getters and fields must be matched by the code
 * rather than by name. A string getter returns null and a number getter 0 until its setter runs.
 * id, province, city, num, type, prize and cp are written but have no getter here.
 */
package com.m1905.gyt.model;

/**
 * The detail of one act, as read by DetailHandler. getType() returns the movie type (mtype).
 */
public class ActionInfo {
	private long	id;
	private String	title;
	private String	province;
	private String	city;
	private String	address;
	private String	deadline;
	private String	startTime;
	private String	endTime;
	private String	nowTime;
	private int		num;
	private String	thumb;
	private String	detail;
	private String	introduce;
	/**
	 * Not the field getType returns; setType and setMType fill different fields.
	 */
	private String	type;
	private String	prize;
	private String	cp;
	private String	cinema;
	private String	direct;
	private String	starring;
	private String	mType;
	private String	pubDate;
	private String	playbill;
	private String	pVideo;
	private int		dstatus;
	private String	filmName;
	private long	filmId;

	public void setId(long id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setProvince(String province) {
		this.province = province;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getDeadline() {
		return deadline;
	}

	public void setDeadline(String deadline) {
		this.deadline = deadline;
	}

	/**
	 * getBeginTime reads startTime; getEndTime reads endTime.
	 */
	public String getBeginTime() {
		return startTime;
	}

	public void setStartTime(String startTime) {
		this.startTime = startTime;
	}

	public String getEndTime() {
		return endTime;
	}

	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}

	/**
	 * getServerTime returns nowTime as the reply gave it, unparsed.
	 */
	public String getServerTime() {
		return nowTime;
	}

	public void setNowTime(String nowTime) {
		this.nowTime = nowTime;
	}

	public void setNum(int num) {
		this.num = num;
	}

	/**
	 * getThumbUrl reads thumb; getDescription reads detail; getIntro reads introduce.
	 */
	public String getThumbUrl() {
		return thumb;
	}

	public void setThumb(String thumb) {
		this.thumb = thumb;
	}

	public String getDescription() {
		return detail;
	}

	public void setDetail(String detail) {
		this.detail = detail;
	}

	public String getIntro() {
		return introduce;
	}

	public void setIntroduce(String introduce) {
		this.introduce = introduce;
	}

	public void setType(String type) {
		this.type = type;
	}

	public void setPrize(String prize) {
		this.prize = prize;
	}

	public void setCp(String cp) {
		this.cp = cp;
	}

	public String getCinema() {
		return cinema;
	}

	public void setCinema(String cinema) {
		this.cinema = cinema;
	}

	/**
	 * getDirector reads direct and getActor reads starring.
	 */
	public String getDirector() {
		return direct;
	}

	public void setDirect(String direct) {
		this.direct = direct;
	}

	public String getActor() {
		return starring;
	}

	public void setStarring(String starring) {
		this.starring = starring;
	}

	public String getType() {
		return mType;
	}

	public void setMType(String mType) {
		this.mType = mType;
	}

	public String getPubdate() {
		return pubDate;
	}

	public void setPubDate(String pubDate) {
		this.pubDate = pubDate;
	}

	/**
	 * getPbill reads playbill and getPvideo reads pVideo.
	 */
	public String getPbill() {
		return playbill;
	}

	public void setPlaybill(String playbill) {
		this.playbill = playbill;
	}

	public String getPvideo() {
		return pVideo;
	}

	public void setPVideo(String pVideo) {
		this.pVideo = pVideo;
	}

	/**
	 * getJoinStatus returns dstatus unchanged.
	 */
	public int getJoinStatus() {
		return dstatus;
	}

	public void setDstatus(int dstatus) {
		this.dstatus = dstatus;
	}

	/**
	 * getMovieTitle and getMovieId read filmName and filmId.
	 */
	public String getMovieTitle() {
		return filmName;
	}

	public void setFilmName(String filmName) {
		this.filmName = filmName;
	}

	public long getMovieId() {
		return filmId;
	}

	public void setFilmId(long filmId) {
		this.filmId = filmId;
	}
}

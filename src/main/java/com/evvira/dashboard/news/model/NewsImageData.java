/*
 * Holds one image of a news item: its id, the image value, author and caption. It also keeps a
 * reference back to the NewsData that owns it, and log writes these fields through Utils.log.
 */
package com.evvira.dashboard.news.model;

import com.ixrelor.utility.Utils;

public class NewsImageData {

	/**
	 * Back-reference to the owning news item. setFather must be called for it to be set, because
	 * nothing here fills it in.
	 */
	private NewsData father;
	private int id;
	private String image;
	private String image_author;
	private String image_caption;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public String getImage_author() {
		return image_author;
	}

	public void setImage_author(String image_author) {
		this.image_author = image_author;
	}

	public String getImage_caption() {
		return image_caption;
	}

	public void setImage_caption(String image_caption) {
		this.image_caption = image_caption;
	}

	public NewsData getFather() {
		return father;
	}

	public void setFather(NewsData father) {
		this.father = father;
	}

	public void log(){
		Utils.log("id:"+id);
		Utils.log("image:"+image);
		Utils.log("image_author:"+image_author);
		Utils.log("image_caption:"+image_caption);
		// NewsData does not override toString, so this prints Object's default class-name-and-hash
		// form rather than the item's fields.
		Utils.log("father:"+father);
	}
}

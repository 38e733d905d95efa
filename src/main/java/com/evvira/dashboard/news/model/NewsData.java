/*
 * Holds one news item as plain fields with getters and setters, plus a list of its images. Every
 * value is stored exactly as given, with no parsing or validation, so dates, counts and links stay
 * strings. log writes most fields through Utils.log for debugging.
 */
package com.evvira.dashboard.news.model;

import com.ixrelor.utility.Utils;

import java.util.ArrayList;

public class NewsData
{
	private int id;

	private String url;
	private String dashboard_image;
	private String date_published;
	private String story_id;
	private String title;
	private String author;
	private String image_small;
	/**
	 * Starts as null and stays null until setTarget_id is called. No other code in this class
	 * reads it.
	 */
	private String target_id = null;
	private NewsCategory category;
	private String snippet;
	/**
	 * A string rather than a number, so callers must parse it themselves before doing any
	 * counting.
	 */
	private String image_count;
	private int order_id;
	private String article_description;
	private String guid;
	private String image_author;

	/**
	 * setImage stores the caller's list itself and getImage hands that same list back. A change
	 * made through either reference is therefore visible to the other.
	 */
	private ArrayList<NewsImageData> image;

	public int getId() {
		return id;
	}

	public String getArticle_description() {
		return article_description;
	}

	public void setArticle_description(String article_description) {
		this.article_description = article_description;
	}

	public String getGuid() {
		return guid;
	}

	public void setGuid(String guid) {
		this.guid = guid;
	}

	public ArrayList<NewsImageData> getImage() {
		return image;
	}

	public void setImage(ArrayList<NewsImageData> image) {
		this.image = image;
	}


	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getDashboard_image() {
		return dashboard_image;
	}

	public void setDashboard_image(String dashboard_image) {
		this.dashboard_image = dashboard_image;
	}

	public String getImage_author() {
		return image_author;
	}

	public void setImage_author(String image_author) {
		this.image_author = image_author;
	}

	public String getDate_published() {
		return date_published;
	}

	public void setDate_published(String date_published) {
		this.date_published = date_published;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getStory_id() {
		return story_id;
	}

	public void setStory_id(String story_id) {
		this.story_id = story_id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getAuthor() {
		return author;
	}

	public void setAuthor(String author) {
		this.author = author;
	}

	public String getImage_small() {
		return image_small;
	}

	public void setImage_small(String image_small) {
		this.image_small = image_small;
	}


	public String getTarget_id() {
		return target_id;
	}

	public void setTarget_id(String target_id) {
		this.target_id = target_id;
	}



	public String getSnippet() {
		return snippet;
	}

	public void setSnippet(String snippet) {
		this.snippet = snippet;
	}

	public NewsCategory getCategory() {
		return category;
	}

	public void setCategory(NewsCategory category) {
		this.category = category;
	}

	public String getImage_count() {
		return image_count;
	}

	public void setImage_count(String image_count) {
		this.image_count = image_count;
	}

	public int getOrder_id() {
		return order_id;
	}

	public void setOrder_id(int order_id) {
		this.order_id = order_id;
	}

	/**
	 * Writes one field per line between two dashed separator lines. The category, target_id and
	 * image fields are not included in the output.
	 */
	public void log(){
		Utils.log("--------------------------------------------");
		Utils.log("id=" +id);
		Utils.log("story_id="+story_id);
		Utils.log("title="+title);
		Utils.log("author="+author);
		Utils.log("image_small="+image_small);
		Utils.log("dashboard_image="+dashboard_image);
		Utils.log("snippet="+snippet);
		Utils.log("image_author="+image_author);
		Utils.log("date_published="+date_published);
		Utils.log("url="+url);
		Utils.log("image_count="+image_count);
		Utils.log("order_id="+order_id);
		Utils.log("article_description="+article_description);
		Utils.log("guid="+guid);
		Utils.log("--------------------------------------------");
	}
}

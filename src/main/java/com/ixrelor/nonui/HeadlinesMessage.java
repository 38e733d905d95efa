/*
 * Holds one headline's fields as a plain data object with no behaviour beyond storing values,
 * except that setHoursDiff appends a suffix. Every string field except target_id starts as an
 * empty string, so unset getters return "" rather than null, while target_id starts null. Several
 * properties have two accessor pairs with different spellings that read and write the same field,
 * so a value set through one is seen through the other. The image caption and image author each
 * exist twice as separate fields, and those pairs do not share values.
 */
package com.ixrelor.nonui;

public class HeadlinesMessage {
	
	private String title="";
	private String imageCount="";
	private String title_2="";
	private String story_id="";
	private String author="";
	private String category_name="";
	private String domain="";
	private String date_published="";
	private String url="";
	private String short_url="";
	private String image_small="";
	private String source_logo="";
	private String redirect_url="";
	private String snippet="";
	private String source = "";
	private String Type = "";
	private String hoursDiff = "";
	private String ImageCaption = "";
	private String ImageAuthor = "";
	private String webimage= "";	
	/**
	 * Both flags default to false until set.
	 */
	private boolean timestamp;
	private boolean is_native;
	private String bitleeurl="";
	private String article_description="";
	/**
	 * Callers must expect null here, unlike every other string getter.
	 */
	private String target_id=null;

	public String getTarget_id() {
		return target_id;
	}

	public void setTarget_id(String target_id) {
		this.target_id = target_id;
	}

	/**
	 * These two are separate from ImageCaption and ImageAuthor declared above; getImage_caption
	 * and getImageCaption read different fields.
	 */
	private String image_author="";
	private String image_caption="";
	
	public String getTitle_2() {
		return title_2;
	}
	public void setTitle_2(String title_2) {
		this.title_2 = title_2;
	}
	/**
	 * Shares date_published with getDatePublished and setDatePublished below.
	 */
	public String getDate_published() {
		return date_published;
	}
	public void setDate_published(String date_published) {
		this.date_published = date_published;
	}
	
	/**
	 * short_url, image_small, source_logo and redirect_url each also have camel-case accessors
	 * further down that use the same field.
	 */
	public String getShort_url() {
		return short_url;
	}
	public void setShort_url(String short_url) {
		this.short_url = short_url;
	}
	public String getImage_small() {
		return image_small;
	}
	public void setImage_small(String image_small) {
		this.image_small = image_small;
	}
	public String getSource_logo() {
		return source_logo;
	}
	public void setSource_logo(String source_logo) {
		this.source_logo = source_logo;
	}
	public String getRedirect_url() {
		return redirect_url;
	}
	public void setRedirect_url(String redirect_url) {
		this.redirect_url = redirect_url;
	}
	/**
	 * timestamp and is_native are also reachable through getTimeStamp/setTimeStamp and
	 * getIsNative/setIsNative.
	 */
	public boolean isTimestamp() {
		return timestamp;
	}
	public void setTimestamp(boolean timestamp) {
		this.timestamp = timestamp;
	}
	/**
	 * webimage is also read and written by getImage and setImage.
	 */
	public String getWebimage() {
		return webimage;
	}
	public void setWebimage(String webimage) {
		this.webimage = webimage;
	}
	public boolean isIs_native() {
		return is_native;
	}
	public void setIs_native(boolean is_native) {
		this.is_native = is_native;
	}
	/**
	 * bitleeurl and article_description also have getBitleeUrl and getArticle_Description pairs
	 * over the same fields.
	 */
	public String getBitleeurl() {
		return bitleeurl;
	}
	public void setBitleeurl(String bitleeurl) {
		this.bitleeurl = bitleeurl;
	}
	public String getArticle_description() {
		return article_description;
	}
	public void setArticle_description(String article_description) {
		this.article_description = article_description;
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
	public String getTitle() {
		return title;
    }
	public void setTitle(String title) {
		this.title = title;
    }
	
	public String getImageCount() {
		return imageCount;
    }
	public void setImageCount(String image_Count) {
		this.imageCount = image_Count;
    }
	
	/**
	 * Stores the value with " ago" appended, so "3 hours" reads back as "3 hours ago"; passing
	 * back a value read from getHoursDiff appends the suffix again, and null becomes "null ago".
	 * Until this is called the field stays "" with no suffix.
	 */
	public void setHoursDiff(String hoursDiff) {
		this.hoursDiff = hoursDiff + " ago";
	}
	
	public String getHoursDiff() {
		return hoursDiff;
	}

	public String getStory_id() {
		return story_id;
	}
	
	public void setStory_id(String story_id) {
		this.story_id = story_id;
	}
	
	public String getAuthor() {
		return author;
	}
	public void setAuthor(String author) {
		this.author = author;
	}
	public String getCategory_name() {
		return category_name;
	}
	public void setCategory_name(String category_name) {
		this.category_name = category_name;
	}
	public String getDomain() {
		return domain;
	}
	/**
	 * The parameter is capitalised but still assigns the lower-case domain field.
	 */
	public void setDomain(String Domain) {
		this.domain = Domain;
	}
	public String getDatePublished() {
		return date_published;
	}
	public void setDatePublished(String DatePublished) {
		this.date_published = DatePublished;
	}
	public String getUrl() {
		return url;
	}
	public void setUrl(String url) {
		this.url = url;
	}
	
	public String getBitleeUrl() {
		return bitleeurl;
	}
	public void setBitleeUrl(String bitleeurl) {
		this.bitleeurl = bitleeurl;
	}
	
	public String getArticle_Description() {
		return article_description;
	}
	public void setArticle_Description(String article_description) {
		this.article_description = article_description;
	}
	
	public String getShortUrl() {
		return short_url;
	}
	public void setShortUrl(String url) {
		this.short_url = url;
	}
	public String getImageSmall() {
		return image_small;
	}
	public void setImageSmall(String img) {
		this.image_small = img;
	}
	public String getSourceLogo() {
		return source_logo;
	}
	public void setSourceLogo(String source_logo) {
		this.source_logo = source_logo;
	}
	public String getRedirectUrl() {
		return redirect_url;
	}
	public void setRedirectUrl(String redirect_url) {
		this.redirect_url = redirect_url;
	}
	
	public String getType() {
		return Type;
	}
	public void setType(String Type) {
		this.Type = Type;
	}
	
	public String getSource() {
		return source;
	}
	public void setSource(String source) {
		this.source = source;
	}
	
	public String getSnippet() {
		return snippet;
	}
	public void setSnippet(String snippet) {
		this.snippet = snippet;
	}
	public boolean getTimeStamp() {
		return timestamp;
	}
	public void setTimeStamp(boolean timestamp) {
		this.timestamp = timestamp;
	}	
	public boolean getIsNative() {
		return is_native;
	}
	public void setIsNative(boolean is_native) {
		this.is_native = is_native;
	}	
	
	/**
	 * Reads ImageCaption, not image_caption, so values set through setImage_caption do not appear
	 * here.
	 */
	public String getImageCaption() {
    	return ImageCaption;
    }
	public void setImageCaption(String ImageCaption) {
		this.ImageCaption = ImageCaption;
    }
	public String getImage() {
		return webimage;
	}
	public void setImage(String image) {
		this.webimage = image;
	}
	/**
	 * Reads ImageAuthor, not image_author.
	 */
	public String getImageAuthor() {
    	return ImageAuthor;
    }
	public void setImageAuthor(String ImageAuthor) {
		this.ImageAuthor = ImageAuthor;
    }

}

package com.evvira.dashboard.news.model;

/**
 * The category a NewsData story belongs to. NewsData only holds it; nothing reads its members.
 */
public class NewsCategory {

}

/*
 * Mutable record with forty-one text slots, one flag, two ints and three string lists, passed from
 * parsing code to adapters and screens, including through Global.msgDetails. The meaning of each
 * slot depends on the screen that fills it: Movie_Details_ListAdapter, for example, reads attr4 as
 * the theatre name, attr5 as the street, attriList3 as the show times and boolAttr1 as whether
 * tickets can be bought. Nothing is validated or copied: setters store what they get and getters
 * return it. The class does not override equals or hashCode, so two records with equal values are
 * still different objects in lists and sets.
 */
package com.ixrelor.nonui;

import java.util.List;

/**
 * General record of one list or detail item. Each screen decides what attr1 to attr41 hold; the
 * comments where a screen fills them name the slots. Text slots start as "", the lists as null.
 */
public class MsgStandard {
	/**
	 * Every text slot starts as "", so a reader gets "" for a slot the parser never set; a setter
	 * given null replaces that default, and the getter then returns null.
	 */
	private String attr1 = "";
	private String attr2 = "";
	private String attr3 = "";
	private String attr4 = "";
	private String attr5 = "";
	private String attr6 = "";
	private String attr7 = "";
	private String attr8 = "";
	private String attr9 = "";
	private String attr10 = "";
	private String attr11 = "";
	private String attr12 = "";
	private String attr13 = "";
	private String attr14 = "";
	private String attr15 = "";
	private String attr16 = "";
	private String attr17 = "";
	private String attr18 = "";
	private String attr19 = "";
	private String attr20 = "";
	private String attr21 = "";
	private String attr22 = "";
	private String attr23 = "";
	private String attr24 = "";
	private String attr25 = "";
	private String attr26 = "";
	private String attr27 = "";
	private String attr28 = "";
	private String attr29 = "";
	private String attr30 = "";
	private String attr31 = "";
	private String attr32 = "";
	private String attr33 = "";
	private String attr34 = "";
	private String attr35 = "";
	private String attr36 = "";
	private String attr37 = "";
	private String attr38 = "";
	private String attr39 = "";
	private String attr40 = "";
	private String attr41 = "";
	/**
	 * False until set; the movie details adapter hides the buy button while it is false.
	 */
	private boolean boolAttr1;
	/**
	 * 0 until set, so an unset number and a real zero look the same.
	 */
	private int intAttr1;
	private int intAttr2;
	/**
	 * The three lists start null, unlike the text slots; code that loops over them, as the movie
	 * adapter does over attriList3, needs a list to have been set first.
	 */
	private List<String> attriList1;
	private List<String> attriList2;
	private List<String> attriList3;

	public String getAttr1() {
		return attr1;
	}

	public void setAttr1(String attr1) {
		this.attr1 = attr1;
	}

	public String getAttr2() {
		return attr2;
	}

	public void setAttr2(String attr2) {
		this.attr2 = attr2;
	}

	public String getAttr3() {
		return attr3;
	}

	public void setAttr3(String attr3) {
		this.attr3 = attr3;
	}

	public String getAttr4() {
		return attr4;
	}

	public void setAttr4(String attr4) {
		this.attr4 = attr4;
	}

	public String getAttr5() {
		return attr5;
	}

	public void setAttr5(String attr5) {
		this.attr5 = attr5;
	}

	public String getAttr6() {
		return attr6;
	}

	public void setAttr6(String attr6) {
		this.attr6 = attr6;
	}

	public String getAttr7() {
		return attr7;
	}

	public void setAttr7(String attr7) {
		this.attr7 = attr7;
	}

	public String getAttr8() {
		return attr8;
	}

	public void setAttr8(String attr8) {
		this.attr8 = attr8;
	}

	public String getAttr9() {
		return attr9;
	}

	public void setAttr9(String attr9) {
		this.attr9 = attr9;
	}

	public String getAttr10() {
		return attr10;
	}

	public void setAttr10(String attr10) {
		this.attr10 = attr10;
	}

	public String getAttr11() {
		return attr11;
	}

	public void setAttr11(String attr11) {
		this.attr11 = attr11;
	}

	public String getAttr12() {
		return attr12;
	}

	public void setAttr12(String attr12) {
		this.attr12 = attr12;
	}

	public String getAttr13() {
		return attr13;
	}

	public void setAttr13(String attr13) {
		this.attr13 = attr13;
	}

	public String getAttr14() {
		return attr14;
	}

	public void setAttr14(String attr14) {
		this.attr14 = attr14;
	}

	public String getAttr15() {
		return attr15;
	}

	public void setAttr15(String attr15) {
		this.attr15 = attr15;
	}

	public String getAttr16() {
		return attr16;
	}

	public void setAttr16(String attr16) {
		this.attr16 = attr16;
	}

	public void setAttr17(String attr17) {
		this.attr17 = attr17;
	}

	public String getAttr18() {
		return attr18;
	}

	public void setAttr18(String attr18) {
		this.attr18 = attr18;
	}

	public String getAttr19() {
		return attr19;
	}

	public void setAttr19(String attr19) {
		this.attr19 = attr19;
	}

	public String getAttr20() {
		return attr20;
	}

	public void setAttr20(String attr20) {
		this.attr20 = attr20;
	}

	public String getAttr21() {
		return attr21;
	}

	public void setAttr21(String attr21) {
		this.attr21 = attr21;
	}

	public String getAttr22() {
		return attr22;
	}

	public void setAttr22(String attr22) {
		this.attr22 = attr22;
	}

	public String getAttr23() {
		return attr23;
	}

	public void setAttr23(String attr23) {
		this.attr23 = attr23;
	}

	public String getAttr24() {
		return attr24;
	}

	public void setAttr24(String attr24) {
		this.attr24 = attr24;
	}

	public void setAttr25(String attr25) {
		this.attr25 = attr25;
	}

	public String getAttr26() {
		return attr26;
	}

	public void setAttr26(String attr26) {
		this.attr26 = attr26;
	}

	public String getAttr27() {
		return attr27;
	}

	public void setAttr27(String attr27) {
		this.attr27 = attr27;
	}

	public String getAttr28() {
		return attr28;
	}

	public void setAttr28(String attr28) {
		this.attr28 = attr28;
	}

	public String getAttr29() {
		return attr29;
	}

	public void setAttr29(String attr29) {
		this.attr29 = attr29;
	}

	public String getAttr30() {
		return attr30;
	}

	public void setAttr30(String attr30) {
		this.attr30 = attr30;
	}

	public void setAttr31(String attr31) {
		this.attr31 = attr31;
	}

	public String getAttr32() {
		return attr32;
	}

	public void setAttr32(String attr32) {
		this.attr32 = attr32;
	}

	public String getAttr33() {
		return attr33;
	}

	public void setAttr33(String attr33) {
		this.attr33 = attr33;
	}

	public String getAttr34() {
		return attr34;
	}

	public void setAttr34(String attr34) {
		this.attr34 = attr34;
	}

	public void setAttr35(String attr35) {
		this.attr35 = attr35;
	}

	public String getAttr36() {
		return attr36;
	}

	public void setAttr36(String attr36) {
		this.attr36 = attr36;
	}

	public String getAttr37() {
		return attr37;
	}

	public void setAttr37(String attr37) {
		this.attr37 = attr37;
	}

	public void setAttr38(String attr38) {
		this.attr38 = attr38;
	}

	public String getAttr39() {
		return attr39;
	}

	public void setAttr39(String attr39) {
		this.attr39 = attr39;
	}

	public void setAttr40(String attr40) {
		this.attr40 = attr40;
	}

	public void setAttr41(String attr41) {
		this.attr41 = attr41;
	}

	public boolean getBoolAttr1() {
		return boolAttr1;
	}

	public void setBoolAttr1(boolean boolAttr1) {
		this.boolAttr1 = boolAttr1;
	}

	public int getIntAttr1() {
		return intAttr1;
	}

	public void setIntAttr1(int intAttr1) {
		this.intAttr1 = intAttr1;
	}

	public int getIntAttr2() {
		return intAttr2;
	}

	public void setIntAttr2(int intAttr2) {
		this.intAttr2 = intAttr2;
	}

	/**
	 * Returns the stored list itself, so adding to it or clearing it changes what every holder of
	 * this record sees.
	 */
	public List<String> getAttriList1() {
		return attriList1;
	}

	/**
	 * Keeps the caller's list, so later changes the caller makes to it show through this record.
	 */
	public void setAttriList1(List<String> attriList1) {
		this.attriList1 = attriList1;
	}

	public List<String> getAttriList2() {
		return attriList2;
	}

	public void setAttriList2(List<String> attriList2) {
		this.attriList2 = attriList2;
	}

	public List<String> getAttriList3() {
		return attriList3;
	}

	/**
	 * Movie_Details_ListAdapter joins these entries in order and strips one trailing ", ", so each
	 * entry needs to end with ", " for the times to come out separated.
	 */
	public void setAttriList3(List<String> attriList3) {
		this.attriList3 = attriList3;
	}
}

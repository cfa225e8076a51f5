/*
 * Holds one contact row plus display state. setItem collects the non-empty mobile, home and office
 * numbers into phone_nums and builds matching labelled lines in dialog_content, which getNumbers
 * and getContent return; both are null before setItem runs.
 */
package com.calvivia.android.otog.db.old;

public class AddresslistItem {

	public int id = 0;
	public String unique_id = "";
	public String name = ""; 
	public String phone_numb = ""; 
	public String home_numb = ""; 
	public String office_numb = ""; 
	public String memo = ""; 
	
	public String    master_numb = ""; 
	
	/**
	 * The array has three slots, but only the first item_count are filled; the remaining slots
	 * stay null.
	 */
	public String        phone_nums[];
	public String        dialog_content[];
	public boolean   check_box = false;
	
	
	public boolean creat_flag = false;
	
	/**
	 * Each flag is set while the numbers are collected and cleared again once its label is
	 * written, so all three are false after setItem.
	 */
	public boolean	isExistNumber[] = new boolean[3];
	public int item_count = 0;
	
	public void setItem(String strLanguage)
	{
		String[] txt_mobile = {"휴대폰", "Cell Phone", "手機", "携帶電話"};
		String[] txt_home = {"집", "Home", "首頁", "ホ一ム"};
		String[] txt_office = {"회사", "Office", "辦公室", "オフィス"};
		// Index 1 is the default label set, and three codes select index 0, 2 or 3; strLanguage
		// must not be null.
		int language=1;
		
		if(strLanguage.equals("LT0001"))
			language= 0;
		else if(strLanguage.equals("LT0004"))
			language=2;
		else if(strLanguage.equals("LT0003"))
			language=3;
		
		// creat_flag turns later calls into no-ops, so changes to the number fields or the
		// language after the first call are not picked up.
		if (!creat_flag) {
			phone_nums = new String[3];

			
			if (phone_numb != null && !phone_numb.equals(""))
			{
				isExistNumber[0] = true;
				phone_nums[item_count] = phone_numb;
				item_count++;
			}
			
			if (home_numb != null && !home_numb.equals(""))
			{
				isExistNumber[1] = true;
				phone_nums[item_count] = home_numb;
				item_count++;
			}
				
			if (office_numb != null && !office_numb.equals(""))
			{
				isExistNumber[2] = true;
				phone_nums[item_count] = office_numb;
				item_count++;
			}
			dialog_content = new String[item_count];
			// Each pass takes the first flag still set, which keeps the mobile, home, office
			// order. For example, an empty mobile, home '123' and office '456' give item_count 2,
			// then a home-labelled ') 123' line followed by an office-labelled ') 456' line.
			for(int i=0; i<item_count; i++)
			{
				if(isExistNumber[0])
				{
					dialog_content[i] = txt_mobile[language] + ") " + phone_numb;
					isExistNumber[0] = false;
				}
				else if(isExistNumber[1])
				{
					dialog_content[i] = txt_home[language] + ") " + home_numb;
					isExistNumber[1] = false;
				}
				else if(isExistNumber[2])
				{
					dialog_content[i] = txt_office[language] + ") " + office_numb;
					isExistNumber[2] = false;
				}
			}

			creat_flag = true;
		}
		
	}
	
	public String[] getNumbers() {
		return phone_nums;
	}
	
	
	public String[] getContent() {
		return dialog_content;		
	}
	
	
}

package com.calvivia.android.otog.utils;

import android.content.Context;
import android.graphics.Color;

import com.calvivia.android.otog.info.talk.CalendarDayInfo;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;

/**
 * Builds a month grid of 7 weekday header cells followed by 35 or 42 day cells, with column =
 * index % 7 and Sunday first.
 */
public class CalendarUtil
{

	private Context mContext = null;
	private Calendar mCalender = null;
	private GregorianCalendar mGregoCal = null;

	public CalendarUtil(Context context)
	{
		mContext = context;
		mCalender = Calendar.getInstance();
		mGregoCal = new GregorianCalendar();
	}

	public int getYears()
	{
		if (mCalender == null)
		{
			mCalender = Calendar.getInstance();
		}
		return mCalender.get(Calendar.YEAR);
	}

	public int getMonth()
	{
		if (mCalender == null)
		{
			mCalender = Calendar.getInstance();
		}
		return mCalender.get(Calendar.MONTH);
	}

	/**
	 * `month` is 0-based like Calendar.MONTH. The list holds 42 or 49 entries.
	 */
	public ArrayList<CalendarDayInfo> getMakeCalendarData(int year, int month)
	{

		Calendar today = Calendar.getInstance();

		if (mCalender == null)
		{
			mCalender = Calendar.getInstance();
		}

		if (mGregoCal == null)
			mGregoCal = new GregorianCalendar();

		mCalender.set(year, month, 1);
		mGregoCal.set(year, month, 1);

		/** 해당 월 1일의 요일 */
		int startDayOfWeek = mCalender.get(Calendar.DAY_OF_WEEK);
		/** 해당 월의 마지막 일자 */
		int maxDay = mGregoCal.getActualMaximum(Calendar.DAY_OF_MONTH);
		/**
		 * 달력에서 출력할 데이터
		 * textDay     - 표시할 숫자(날짜) 또는 요일 텍스트.
		 * isToday     - 오늘 날짜 여부.
		 * bColorValue	- 배경 색상.
		 * tColorValue	- 표시할 숫자 or 텍스트 색상.
		 * textActCnt	- 오늘(today) 표시 텍스트.
		 * textOpt		- next(선택한 월에서 한달 후), prev(선택한 월에서 한달 전)
		 */
		ArrayList<CalendarDayInfo> dayList = new ArrayList<CalendarDayInfo>();
		CalendarDayInfo dInfo;

		dInfo = new CalendarDayInfo();
		dInfo.setTextDay("일");// 0	
		dayList.add(dInfo);

		dInfo = new CalendarDayInfo();
		dInfo.setTextDay("월");// 1	
		dayList.add(dInfo);

		dInfo = new CalendarDayInfo();
		dInfo.setTextDay("화");// 2	
		dayList.add(dInfo);

		dInfo = new CalendarDayInfo();
		dInfo.setTextDay("수");// 3		
		dayList.add(dInfo);

		dInfo = new CalendarDayInfo();
		dInfo.setTextDay("목");// 4
		dayList.add(dInfo);

		dInfo = new CalendarDayInfo();
		dInfo.setTextDay("금");// 5
		dayList.add(dInfo);

		dInfo = new CalendarDayInfo();
		dInfo.setTextDay("토");// 6		
		dayList.add(dInfo);

		//1일이 일요일이 아닌 달에는 지난달의 마지막 날들도 보여주기 위해 prev추가
		if (startDayOfWeek != 1)
		{
			//지난달의 마지막 날 구해서 prev추가
			mGregoCal.set(year, month - 1, 1);
			// For January, month - 1 is -1, and the lenient calendar rolls it to December of the
			// previous year. The +2 offsets the loop, which counts i down to 2. Example: first day
			// Wednesday (4) and 31 days in the previous month gives 33 - 4, 33 - 3, 33 - 2 = 29,
			// 30, 31.
			int prevMaxDay = mGregoCal
					.getActualMaximum(Calendar.DAY_OF_MONTH) + 2;

			// 해당 월 시작일 day 위치 만큼 '지난달' 텍스트 정보를 dayList에 추가한다.
			for (int i = startDayOfWeek; i > 1; i--)
			{
				dInfo = new CalendarDayInfo();
				dInfo.setTextDay(Integer.toString(prevMaxDay - i));
				dInfo.setTextOpt("prev");
				dayList.add(dInfo);
			}
		}

		// maxDay를 이용해 해당 월에 대한 일자 정보를 추가한다.
		for (int i = 1; i <= maxDay; i++)
		{
			dInfo = new CalendarDayInfo();
			dInfo.setTextDay(Integer.toString(i));
			dayList.add(dInfo);
		}

		/*******************************************************
		 * (7 * 5) 또는 (7 * 6) 칸을 채우기 위해 
		 * 부족한 날의 수가 얼마인지 구하기 위한 변수 셋팅
		 *******************************************************/
		int dayDummy = (startDayOfWeek - 1) + maxDay;

		// Leading cells plus days, e.g. Saturday start (7) with 31 days gives 6 + 31 = 37, so 42 -
		// 37 = 5 trailing cells. A 28-day month starting Sunday gives 35 - 28 = 7, a full row of
		// next-month days.
		if (dayDummy > 35)					// 7 * 6칸
			dayDummy = (42 - dayDummy);
		else								// 7 * 5칸
			dayDummy = (35 - dayDummy);

		/*******************************************************
		 * 남은 칸을 다음달 날짜로 채운다.
		 *******************************************************/
		if (dayDummy != 0)
		{
			// dayDummy 정보를 이용해 다음달에 대한 일자 정보를 추가한다.
			for (int i = 1; i <= dayDummy; i++)
			{
				dInfo = new CalendarDayInfo();
				dInfo.setTextDay(Integer.toString(i));
				dInfo.setTextOpt("next");
				dayList.add(dInfo);
			}
		}

		/**
		 * dayList에 add 시킨 dInfo정보들의 색상과 날짜 정보를 설정한다.
		 * 0 ~ 6번은 요일 헤더이고, 이후는 날짜 칸이다.
		**/
		for (int i = 0; i < dayList.size(); i++)
		{
			CalendarDayInfo dayInfo = dayList.get(i);

			// The 7 header cells keep the columns aligned, so i % 7 == 0 is always Sunday.
			if (i % 7 == 0)
			{
				/*******************************************************
				 * 일요일
				 *******************************************************/
				dayInfo.tColorValue = Color.RED;
			}
			else if (i % 7 == 6)
			{
				/*******************************************************
				 * 토요일
				 *******************************************************/
				dayInfo.tColorValue = Color.BLUE;
			}
			else				{
				/*******************************************************
				 * 월~금
				 *******************************************************/
				dayInfo.tColorValue = Color.BLACK;
			}

			/**
			 * 요일을 나타내는 정보가 0 ~ 6 까지의 수 중에
			 * 잡혀지는 것에 대한 dayInfo - 배경색을 회색으로 설정....
			 */
			if (i >= 0 && i < 7)
			{
				dayInfo.bColorValue = Color.GRAY;
			}
			/*******************************************************
			 * 요일 헤더 이후의 날짜 칸 - 배경색 없음, 날짜 정보 설정
			 *******************************************************/
			else
			{
				dayInfo.bColorValue = 0;
				// 1..7 with Sunday = 1, matching Calendar.DAY_OF_WEEK.
				dayInfo.setDayOfWeek((i % 7) + 1);
				try
				{
					dayInfo.setDay(Integer.valueOf(dayInfo.getTextDay()));

				}
				catch (Exception e)	{
					dayInfo.setDay(0);
				}

				/* 지난달의 막날 */
				if (dayInfo.getTextOpt().equals("prev"))
				{
					dayInfo.tColorValue = Color.DKGRAY;
					// Cells before January belong to December of the previous year. Cells after
					// December below wrap to January of the next year.
					if ((month - 1) < 0)
					{
						dayInfo.setMonth(11);
						dayInfo.setYear(year - 1);
					}
					else
					{
						dayInfo.setMonth(month - 1);
						dayInfo.setYear(year);
					}
				}
				/* 다음달의 첫날 */
				else if (dayInfo.getTextOpt().equals("next"))
				{
					dayInfo.tColorValue = Color.DKGRAY;
					if ((month + 1) > 11)
					{
						dayInfo.setMonth(0);
						dayInfo.setYear(year + 1);
					}
					else
					{
						dayInfo.setMonth(month + 1);
						dayInfo.setYear(year);
					}
				}
				/* 실제 이번달 */
				else
				{
					/* 연, 월 설정 */
					dayInfo.setYear(year);
					// Month is 0-based here as well, matching today.get(Calendar.MONTH) in the
					// comparison below.
					dayInfo.setMonth(month);

					/* 오늘날짜라면??? */
					if ((dayInfo.getDay() == today.get(Calendar.DAY_OF_MONTH))
							&& (dayInfo.getMonth() == today.get(Calendar.MONTH))
							&& (dayInfo.getYear() == today.get(Calendar.YEAR)))
					{

						dayInfo.isToday = true;
						dayInfo.bColorValue = Color.YELLOW;
						dayInfo.setTextActCnt("오늘");
					}
				}
			}
		}

		return dayList;
	}
}

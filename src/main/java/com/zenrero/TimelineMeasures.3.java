package com.zenrero;
import com.eg.EgDbInfo;
import com.eg.EgInstallInfo;
import com.eg.EgMappingInfo;
import com.eg.EgSpecsInfo;
import com.eg.EgTablesInfo;
import com.eg.IniFile;
import com.zenrero.ini.IniUI;
import com.zenrero.util.StringUtils;

import java.awt.Color;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import net.sf.json.JSONObject;

public class TimelineMeasures extends HttpServlet
{	  	
	private IniUI				iniui = IniUI.getInstance();
  
  String thisLanguage="";
  
    ArrayList highChartData = new ArrayList();
    
    Vector chart_color = new Vector();
    
  String[] chartLegends = null;
    
    String measureUnit=" ";
    
    /**
     * Splits a spec of exactly three "/"-separated slots into two three-slot strings. The first
     * holds the actual parts and the second the relative parts; either is "none" when all its
     * slots are "-". For example, "5&7/-/sqc3" gives "5/-/-" and "7/-/sqc3". "-1", or any other
     * token count, gives none/none.
     */
    public Vector getAbsAndRel(String appedSpec)
    {
      Vector absandrelVector = new Vector();
 
      StringTokenizer                   st = new StringTokenizer(appedSpec,"/");
      // StringTokenizer drops empty tokens, so "a//b" counts as two tokens and yields none/none.
      if (!appedSpec.equals("-1") && st.countTokens() == 3)
      {
        String token = st.nextToken();
        String act1=token;
        String rel1="-";
        if (!token.equals("-"))
        {
          if (token.indexOf("&")>-1)
          {
            // A token with "&" needs text on both sides. "5&" has only one token, so the second
            // nextToken throws NoSuchElementException.
            StringTokenizer newst = new StringTokenizer(token,"&");
            act1 = newst.nextToken();
            rel1 = newst.nextToken();
          }
          else if (token.indexOf("sqc")>-1)    //the variance time goes to the second value
          {
            rel1 = token;
            act1 = "-";            
          }
        }
        
        token = st.nextToken();
        String act2=token;
        String rel2="-";
        if (!token.equals("-"))
        {
          if (token.indexOf("&")>-1)
          {
            StringTokenizer newst = new StringTokenizer(token,"&");
            act2 = newst.nextToken();
            rel2 = newst.nextToken();
          }
          else if (token.indexOf("sqc")>-1)    //the variance time goes to the second value
          {
            rel2 = token;
            act2 = "-";            
          }          
        }
        
        token = st.nextToken();
        String act3=token;
        String rel3="-";
        if (!token.equals("-"))
        {
          if (token.indexOf("&")>-1)
          {
            StringTokenizer newst = new StringTokenizer(token,"&");
            act3 = newst.nextToken();
            rel3 = newst.nextToken();
          }
          else if (token.indexOf("sqc")>-1)    //the variance time goes to the second value
          {
            rel3 = token;
            act3 = "-";            
          }          
        }
        
        StringBuffer absregbuf = new StringBuffer();
        StringBuffer relregbuf = new StringBuffer();
        String absandregexp = null;
        // Despite its name, relregbuf collects the actual slots. The returned order is actuals
        // first, then relatives.
        if (!act1.equals("-") || !act2.equals("-") || !act3.equals("-"))
        {
          relregbuf.append(act1);
          relregbuf.append("/");
          relregbuf.append(act2);
          relregbuf.append("/");
          relregbuf.append(act3);
          absandregexp = relregbuf.toString();
        }
        else
          absandregexp="none";
        
        String relandregexp = null;
        if (!rel1.equals("-") || !rel2.equals("-") || !rel3.equals("-"))
        {
          absregbuf.append(rel1);
          absregbuf.append("/");
          absregbuf.append(rel2);
          absregbuf.append("/");
          absregbuf.append(rel3);
          relandregexp = absregbuf.toString();
          absandrelVector.add(absandregexp);
          absandrelVector.add(relandregexp);
        }
        else
        {
          absandrelVector.add(absandregexp);
          absandrelVector.add("none");   
        }            
      }
      else
      {
        absandrelVector.add("none");
        absandrelVector.add("none");
      }
          
      return absandrelVector;
    }
    
    
    
    /**
     * Color.decode goes through Integer.decode, so "#FF0000" and "0xFF0000" parse as hex and a
     * leading 0 means octal. Only when parsing fails are the fixed names below tried, ignoring
     * case. An unknown name returns null.
     */
    private Color cvtToColor(String color)
    {
       Color clr=null;
     
       try
       {
           clr=Color.decode(color);
       }
       catch(Exception e)
       {
          if (color.equalsIgnoreCase("blue"))
            clr=Color.blue;
          else if (color.equalsIgnoreCase("black"))
            clr=Color.black;
          else if (color.equalsIgnoreCase("cyan"))
            clr=Color.cyan;
          else if (color.equalsIgnoreCase("darkgray"))
            clr=Color.darkGray;
          else if (color.equalsIgnoreCase("dark_gray"))
            clr=Color.darkGray;
          else if (color.equalsIgnoreCase("gray"))
            clr=Color.gray;
          else if (color.equalsIgnoreCase("green"))
            clr=Color.green;
          else if (color.equalsIgnoreCase("light_gray"))
            clr=Color.lightGray;
          else if (color.equalsIgnoreCase("lightgray"))
            clr=Color.lightGray;
          else if (color.equalsIgnoreCase("magenta"))
            clr=Color.magenta;
          else if (color.equalsIgnoreCase("orange"))
            clr=Color.orange;
          else if (color.equalsIgnoreCase("pink"))
            clr=Color.pink;
          else if (color.equalsIgnoreCase("red"))
            clr=Color.red;
          else if (color.equalsIgnoreCase("white"))
            clr=Color.white;
          else if (color.equalsIgnoreCase("yellow"))
            clr=Color.yellow;
       }
       
       return clr;
    }

    /**
     * chartLegends and chart_color are fields on the servlet instance. Values set here stay in
     * place for later calls.
     */
    private void getHighChartData(HttpServletRequest request,HttpServletResponse response,String startTime,String endTime,String msmt_host,String appearSpec,String mainTab,String test,String subTab,String view,String combo,User user,boolean combineTest,Vector msmtCaptionVec,HashMap dynamicLegendMap,boolean devCall) throws ServletException, IOException
    {
      
      
       com.eg.EgSpecsInfo specs = new com.eg.EgSpecsInfo("manager");
       com.eg.EgTablesInfo tables = new com.eg.EgTablesInfo("manager");
       com.eg.EgDbInfo db = new com.eg.EgDbInfo("manager");
       new JSONObject();
       StringBuffer fileRuntimeName = new StringBuffer();
       thisLanguage = iniui.getDefaultLanguage();
       if (user != null)
       {
         String userLanguage = user.getLanguage();
         // A stored language of the literal text "NULL" counts as unset, so the UI default is
         // kept.
         if (userLanguage != null && !userLanguage.equalsIgnoreCase("NULL"))
           thisLanguage = userLanguage;
       }
       
       com.eg.EgMappingInfo mapping = new com.eg.EgMappingInfo(thisLanguage);
       
       String appName = request.getParameter("host");
       String testName = request.getParameter("test");
       String mesmtName = testName;
       String meName = request.getParameter("measure");
       request.getParameter("msmt_host");
       String portNo = request.getParameter("port");
       String isAreaChart = request.getParameter("isAreaChart");
       String isCombinedChart = request.getParameter("combinedChart");
       String rumApps = request.getParameter("rumtabName");
       String rumFlag = request.getParameter("rumRequest");
       String rumDynamicLegendVisible = request.getParameter("combinationMeasure");
       String callFromLiveMode = request.getParameter("rumRefresh");
       String iniChartCounter = request.getParameter("iniChartCount");
       String chartType = "line";
       boolean isAvailablePerfPortReqd = false;
   		 boolean isAreaChartFlag = false;
   		 if (isAreaChart!=null && isAreaChart.trim().length()>0 && (isAreaChart.equalsIgnoreCase("yes") || isAreaChart.equalsIgnoreCase("true")))
   		 	isAreaChartFlag = true;             
      
       // For port-relevant tests the caption becomes "host:port", e.g. "web1:8080". This string is
       // also the first part of the chart file name.
       isAvailablePerfPortReqd = specs.isPortRelevantForTest(testName);
			
       if (isAreaChartFlag)
       {
     		 chartType = "area";
     		 chartLegends = (String[])msmtCaptionVec.toArray(new String[msmtCaptionVec.size()]);
       }
       
       /**
        * Show the port number beside the appName. 
        * This would enable the user to know which 
        * port number is taken for a specific appName
        */
       if (isAvailablePerfPortReqd)
         appName = appName + ":" + portNo;
       
       String testAlias = mapping.getTestDescription(testName);
       fileRuntimeName.append(appName);
       fileRuntimeName.append("-");
       fileRuntimeName.append(testAlias);
       fileRuntimeName.append("-");
       // Here the measure parameter is a comma list of "measure:extra" tuples. Only the part
       // before ":" is kept, e.g. "a:x,b:y" becomes "a,b".
       if (meName != null && meName.trim().length()>0 && meName.indexOf(":")>-1)
       {
       	boolean showToleratingColor = false;
       	//Load the defined color combinations for Tolerating Requests
       	String iniFilename = "eg_ui.ini"; 
				String configCompleteFilename = EgInstallInfo.getInstallDir()+"/manager/"+"config/";
       	IniFile iniFile = new IniFile(configCompleteFilename+iniFilename);
       	ArrayList toleratingAppNamesList = new ArrayList();
       	// This ini value is a comma list of "app:color" pairs. Only the app names are collected at
       	// this point; the colors are read below.
       	String toleratingAppnameVal = iniFile.getValue("RUM_APPLICATIONS","Tolerating Requests");
       	ArrayList toleratingAppnameList = new ArrayList();
       	if (toleratingAppnameVal!=null && toleratingAppnameVal.trim().length()>0)
       	{
       		toleratingAppnameList = com.zenrero.util.StringUtils.egTokenizer(toleratingAppnameVal,",",true,false,true);
       		if (toleratingAppnameList != null && toleratingAppnameList.size()>0)
       		{	
       			for (int y=0;y<toleratingAppnameList.size();y++)
       			{
       				String appPorttuple = (String)toleratingAppnameList.get(y);
       				if (appPorttuple != null && appPorttuple.indexOf(":")>-1)
       				{
       					String appnameonly = appPorttuple.substring(0,appPorttuple.indexOf(":"));
       					if (appnameonly != null && appnameonly.trim().length()>0)
       						toleratingAppNamesList.add(appnameonly);	
       				}	
       			}
       		}	
       	}	
       	
       	StringBuffer measureIterator = new StringBuffer();
       	ArrayList measureList = com.zenrero.util.StringUtils.egTokenizer(meName,",",true,false,true);
       	for (int k=0;k<measureList.size();k++)
       	{
       		String rumUITuple = (String)measureList.get(k);
       		if (rumUITuple != null && rumUITuple.indexOf(":")>-1)
       		{
       			String msmtAppendedOnly = rumUITuple.substring(0,rumUITuple.indexOf(":"));
       			rumUITuple.substring(rumUITuple.indexOf(":")+1);
       			if (k>0)
           		measureIterator.append(",");
           	measureIterator.append(msmtAppendedOnly);	
           	// One match against a configured app is enough to switch the legend colors for the
           	// whole chart.
           	if (toleratingAppNamesList != null && msmtAppendedOnly != null && toleratingAppNamesList.contains(msmtAppendedOnly))
							showToleratingColor = true;
       		}
       	}	
       	meName = measureIterator.toString();
       	ArrayList measureArrayList = com.zenrero.util.StringUtils.egTokenizer(meName,",",true,false,true);
       	if (dynamicLegendMap!=null && dynamicLegendMap.size()>0)
       	{
       		String[] newChartCaptions = new String[measureArrayList.size()];
       		for (int k=0;k<measureArrayList.size();k++)
       		{
       			String msmtName = (String)measureArrayList.get(k);
       			if (dynamicLegendMap.containsKey(msmtName))
       			{
       				String unitOfMeasure = tables.getUnitForMeasure(mesmtName,msmtName.trim());
         			String msmtCaption = (String)dynamicLegendMap.get(msmtName);
         			// The unit is appended only when it starts with "ms", e.g. "Resp (ms)".
         			// Measures missing from dynamicLegendMap leave a null caption in their slot.
         			msmtCaption = unitOfMeasure != null && unitOfMeasure.trim().length()>0 && unitOfMeasure.startsWith("ms") ? msmtCaption +" ("+unitOfMeasure+")" : msmtCaption;
         			newChartCaptions[k]=msmtCaption;
       			}
       		}
       		
       		//Now override the legend colors for Tolerating Request values
       		if (showToleratingColor)
       		{
       			Vector toleratingColor = new Vector();
       			if (toleratingAppnameList != null && toleratingAppnameList.size()>0)
       			{
       				HashMap hm = new HashMap();
       				for (int z=0;z<toleratingAppnameList.size();z++)
       				{
       					ArrayList appName_Color = com.zenrero.util.StringUtils.egTokenizer((String)toleratingAppnameList.get(z),":",true,false,true);
       					if (appName_Color != null && appName_Color.size()==2)
       					{
       						String appname = (String)appName_Color.get(0);
       						String colorname = (String)appName_Color.get(1);
       						hm.put(appname,colorname);
       					}
       				}
       				// Colors are added in measure order, but only for measures that have a
       				// configured color. The list can therefore be shorter than the legends.
       				for (int j=0;j<measureArrayList.size();j++)
       				{
       					String applicationName = (String)measureArrayList.get(j);
       					if (hm.containsKey(applicationName))
       					{
       						String colorName = (String)hm.get(applicationName);
       						toleratingColor.add(colorName);
       					}	
       				}
       				if (toleratingColor != null && toleratingColor.size()>0)
       				{	
       					chart_color = new Vector();
       					chart_color.addAll(toleratingColor);
       				}
       			}	
       		}
       		chartLegends = newChartCaptions;
       	}
       }
       
       if (meName != null && meName.trim().length()>0)
       {
       	// Only the first measure in the list names the exported chart file.
       	String measureName = (String)StringUtils.egTokenizer(meName,",",true,false,true).get(0);
       	measureName = db.getMeasureForColumn(mesmtName,measureName);
       	String measureAlias = mapping.getMeasureDescription(mesmtName,measureName);
       	fileRuntimeName.append(measureAlias);
      }
       
      try
      {   
       	boolean isRUMApplication = false;
       	boolean fromLiveMode = false;
       	int rumIterator = 0;
        if (rumFlag != null && rumFlag.trim().length()>0 && (rumFlag.equalsIgnoreCase("yes") || rumFlag.equalsIgnoreCase("true")))
        {
       		isRUMApplication = true;	
       	}
       	if (callFromLiveMode != null && callFromLiveMode.trim().length()>0 && (callFromLiveMode.equalsIgnoreCase("yes") || callFromLiveMode.equalsIgnoreCase("true")))
       	{
       		fromLiveMode=true;
       	}
       	
       	if (isRUMApplication)	//use session for applications
       	{
       		HttpSession liveSession = request.getSession(true);
       		if (!fromLiveMode)
       		{	
       			//Keep record of multiple Applications. 
       			//Get the color to be assigned from the existing color index
       			Integer colorObj = (Integer)liveSession.getAttribute("rumColorCounter");
       			if (colorObj != null)
       			{	
       				// Each non-live request moves the color start past the previous chart's
       				// legends. For example, with 10 colors, a stored 4 and 3 legends, this gives
       				// 7. Once the stored value reaches the color count, it wraps to 0.
       				// chartLegends must already be set here.
       				int startCounter = colorObj.intValue();
       				if (startCounter >= chart_color.size())
       					rumIterator = 0;//reset the startIndex as per available color settings
       				else	
       					rumIterator = startCounter+chartLegends.length;
       			} 
       			// The first request in a session has no counter and stores 0.
       			colorObj = new Integer(rumIterator);
       			liveSession.setAttribute("rumColorCounter",colorObj);
       		}
       		else	
       		{
       			int maxChartCount = 0;
       			if (iniChartCounter != null && iniChartCounter.trim().length()>0)
       			{
       				// A non-numeric count throws NumberFormatException. The outer catch only
       				// prints it, so no JSON is written.
       				maxChartCount = Integer.parseInt(iniChartCounter);	
       			}	
       			if (maxChartCount>0)
       			{
       				Integer colorObj = (Integer)liveSession.getAttribute("rumColorCounter");
       				Integer countObj = (Integer)liveSession.getAttribute("rumLineChartRefreshCounter");
       				if (colorObj != null)
       				{
       					int startColorCounter = colorObj.intValue();	
       					if (countObj != null)
       					{
       						int chartCount = countObj.intValue();
       						// The refresh counter cycles from 1 up to maxChartCount. When the next
       						// value would reach or pass the maximum, it is cleared and starts
       						// again.
       						if (maxChartCount==chartCount+1 || chartCount+1 > maxChartCount)
       							liveSession.setAttribute("rumLineChartRefreshCounter",null); //reset the counter and start again
       						else
       							liveSession.setAttribute("rumLineChartRefreshCounter",new Integer(chartCount+1));
       						
       						// Unlike the non-live path, this uses the stored start before
       						// advancing it. Each chart in a refresh cycle therefore picks up where
       						// the previous one left off.
       						rumIterator = startColorCounter;
       						if (startColorCounter >= chart_color.size())
       						{
       							rumIterator = 0;
       							liveSession.setAttribute("rumColorCounter",new Integer(0));
       						}
       						else	
       							liveSession.setAttribute("rumColorCounter",new Integer(startColorCounter+chartLegends.length));
       					}
       					else
       					{
       						// The first refresh after a non-live request skips the color advance
       						// for this call and only seeds both counters.
       						liveSession.setAttribute("rumColorCounter",new Integer(chartLegends.length));
       						liveSession.setAttribute("rumLineChartRefreshCounter",new Integer(1));
       					}	
       				}	
       				else
       				{
       					// Without a prior non-live request there is nothing to continue from, so
       					// coloring restarts at 0.
       					liveSession.setAttribute("rumColorCounter",new Integer(0));
       				}	
       			}	
       		}	
       	}	
        
        if (isCombinedChart != null && isCombinedChart.trim().length()>0 && (isCombinedChart.equalsIgnoreCase("yes") || isCombinedChart.equalsIgnoreCase("true")))
        {
        	//Adjust the chart legend and label captions
        	String chartLegendCaption[] = new String[chartLegends.length];
        	HashMap msmtAliasHash = new HashMap();
        	HashMap msmtCaptionHash = new HashMap();
        	// rumDynamicLegendVisible must be present when combinedChart is set. A single entry
        	// without a comma keeps the existing legends.
        	if (rumDynamicLegendVisible.indexOf(",")>-1)
        	{
        		ArrayList appNames = com.zenrero.util.StringUtils.egTokenizer(rumDynamicLegendVisible,",",false,true,true);
        		for (int i=0;i<appNames.size();i++)
        		{
        			String appElement = (String)appNames.get(i);
        			ArrayList appMsmt = com.zenrero.util.StringUtils.egTokenizer(appElement,":",false,true,true);
        			if (appMsmt.size()>1)
        			{
        				String appNameCaption = (String)appMsmt.get(1);
        				// Captions are taken from the part after ":" and placed by position. There
        				// must be no more apps than legends, or the array index overflows.
        				chartLegendCaption[i] = appNameCaption;
        			}	
        		}
        		//adjust the labels as well
        		ArrayList labels = com.zenrero.util.StringUtils.egTokenizer(meName,",",true,false,true);
        		for (int i=0;i<chartLegends.length;i++)
        		{
        			// labels must have at least as many entries as chartLegends.
        			String actualLabel = (String)labels.get(i);
        			
        			String appendLabel = (String)chartLegends[i];
        			// Only the unit suffix from "(" onward is kept, e.g. "Resp (ms)" maps the raw
        			// measure name to "(ms)". A legend without "(" is stored whole.
        			appendLabel = appendLabel != null && appendLabel.trim().length()>0 && appendLabel.indexOf("(")>-1 ? appendLabel.substring(appendLabel.indexOf("(")) : appendLabel;
        			msmtCaptionHash.put(actualLabel,appendLabel);
        		}
        		chartLegends = chartLegendCaption;
        	}	
        	
          // rumIterator tells the chart where to start in chart_color, so charts in one session
          // don't reuse the same colors.
          JSONObject jObj =HighChartTimeline.getHighStockChartData(highChartData,chart_color,chartLegends,startTime,endTime,msmt_host,appearSpec,mainTab,test,subTab,view,combo,user,combineTest,true,chartType,meName,rumApps,msmtCaptionHash,rumIterator,devCall);
          jObj.put("chartFileName",fileRuntimeName.toString());
          if (isRUMApplication && chartLegends.length>1)
          {
          	jObj.put("enableRumLegend", new Boolean(true));
          	jObj.put("dashboardName", "rum");
          }	
          
          response.setContentType("application/json");
          response.getWriter().println(jObj);
        }
        else
        {
        	JSONObject jObj = null;
        	if (isRUMApplication)
        	{	
         	 jObj =	HighChartTimeline.getHighStockChartData(highChartData,chart_color,chartLegends,startTime,endTime,msmt_host,appearSpec,mainTab,test,subTab,view,combo,user,combineTest,true,chartType,rumIterator);
        	}
        	else
        	{
        		// Non-RUM charts always start at the first color.
        		jObj =	HighChartTimeline.getHighStockChartData(highChartData,chart_color,chartLegends,startTime,endTime,msmt_host,appearSpec,mainTab,test,subTab,view,combo,user,combineTest,true,chartType,0,measureUnit);
        	}
        	jObj.put("chartFileName",fileRuntimeName.toString());
        	if (isRUMApplication && chartLegends.length>1)
          {
          	jObj.put("enableRumLegend", new Boolean(true));
          	jObj.put("dashboardName", "rum");
          }	
        	response.setContentType("application/json");
        	response.getWriter().println(jObj);
        }	
      }
      catch(Exception e)
      {
        // Any failure above, including bad parameters, is only logged to stdout. The response is
        // then left without a JSON body.
        System.out.println("Exception:::"+e);  
      }
    }
}

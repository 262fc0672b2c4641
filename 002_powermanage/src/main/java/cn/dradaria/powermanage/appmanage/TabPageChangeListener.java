/*
 * Keeps the tab highlight in step with the ViewPager, and also carries static helpers that drive
 * iptables through a root service. onPageSelected records the new page in the activity and calls
 * selectTab. setupChains creates a main chain hooked into OUTPUT, two per-network chains and a
 * reject chain, and routes mobile and Wi-Fi interfaces into them. addUidRule and removeUidRule add
 * or delete a per-uid jump to the reject chain, and clearChain and flushChains empty chains. Every
 * helper returns false when no root service is available.
 */
package cn.dradaria.powermanage.appmanage;

import android.support.v4.view.ViewPager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

import cn.dradaria.powermanage.root.IRootService;
import cn.dradaria.powermanage.root.RootShell;

public class TabPageChangeListener implements ViewPager.OnPageChangeListener {
	private AppPowerManageActivity activity;
	private int tabOffset;
	public TabPageChangeListener() {
		
	}
	public TabPageChangeListener(AppPowerManageActivity activity) {
		this.activity = activity;
		tabOffset = 0;
	}

	@Override
	public void onPageScrollStateChanged(int state) {

	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

	}

	@Override
	public void onPageSelected(int position) {
		Animation animation = new TranslateAnimation(tabOffset * activity.currentPage, 
				tabOffset * position, 0, 0);
		// The old page is read into the translation's start before currentPage is overwritten with
		// the new position.
		activity.currentPage = position;
		animation.setFillAfter(true);
		animation.setDuration(300);
		activity.selectTab(position);
	}
	
	/**
	 * Flushes the chain of the group "WIFI" or "3G". Any other group sends no command but still
	 * returns true once a root service exists.
	 */
	public static boolean clearChain(String group) {
		 boolean ret = false;
		 IRootService service = RootShell.getRootService();

		 if (service != null) {
		     try {
		         // A null group throws inside the try and is caught, so clearChain returns false.
		         if (group.equals("WIFI")) {
		        	 service.execShellCmd("iptables -F ".concat("droidwall-wifi").concat("\n"));
		         } else if (group.equals("3G")) {
		        	 service.execShellCmd("iptables -F ".concat("droidwall-3g").concat("\n"));
		         }
		         ret = true;
		     } catch (Exception e) {
		         e.printStackTrace();
		     }
		 }
		 
		 return ret;
	}
	
	/**
	 * Appends to the group's chain a rule that matches packets owned by uid and jumps to the
	 * reject chain. For example, uid 10050 with "WIFI" appends a --uid-owner 10050 rule to the
	 * Wi-Fi chain. An unknown group leaves the command empty.
	 */
	public static boolean addUidRule(int uid, String group) {
	    StringBuilder command;
	    boolean ret = false;
	    IRootService service = RootShell.getRootService();
	    command = new StringBuilder();
	    if (service != null) {
	      // Unlike in clearChain, the group comparison sits outside the try, so a null group
	      // throws out of this method.
	      if (group.equals("WIFI")) {
	    	  command.append("iptables -A ").append("droidwall-wifi").append(" -m owner --uid-owner ").append(uid).append(" -j ").append("droidwall-reject").append(" \n");
	      } else if (group.equals("3G")) {
	    	  command.append("iptables -A ").append("droidwall-3g").append(" -m owner --uid-owner ").append(uid).append(" -j ").append("droidwall-reject").append(" \n");
	      }
	      try {
	    	  service.execShellCmd(command.toString());
	    	  // An exception from the service is swallowed, and ret stays false.
	    	  ret = true;
	        } catch (Exception e) {
	      }
	    }
	    return ret;
	  }
	/**
	 * iptables -D deletes one rule matching the same spec. One call therefore undoes one
	 * addUidRule with the same uid and group, and a rule added twice needs two removals.
	 */
	public static boolean removeUidRule(int uid, String group) {
	    StringBuilder command;
	    boolean ret = false;
	    IRootService service = RootShell.getRootService();
	    command = new StringBuilder();
	    if (service != null) {
	      if (group.equals("WIFI")) {
	    	  command.append("iptables -D ").append("droidwall-wifi").append(" -m owner --uid-owner ").append(uid).append(" -j ").append("droidwall-reject").append(" \n");
	      } else if (group.equals("3G")) {
	    	  command.append("iptables -D ").append("droidwall-3g").append(" -m owner --uid-owner ").append(uid).append(" -j ").append("droidwall-reject").append(" \n");
	      }
	      try {
	    	  service.execShellCmd(command.toString());
	    	  ret = true;
	        } catch (Exception e) {
	      }
	    }
	    return ret;
	  }
	
	/**
	 * Creates the four chains with -N, hooks the main chain into OUTPUT and flushes all four so
	 * the later appends start from empty chains. It then makes the reject chain reject everything,
	 * lets UDP port 53 return early from the main chain, and sends each interface pattern to its
	 * network chain. The trailing plus is the iptables wildcard for any interface name starting
	 * with that prefix.
	 */
	public static boolean setupChains() {
		boolean ret = false;
		String[] mobile_interfaces = {"rmnet+", "pdp+", "ppp+", "uwbr+", "wimax+", "vsnet+"};
	    String[] wifi_interfaces = {"tiwlan+", "wlan+", "eth+"};
		IRootService service = RootShell.getRootService();
		if (service != null) {
		     try {
			service.execShellCmd("iptables -N ".concat("droidwall ").concat("\n"));
			service.execShellCmd("iptables -N ".concat("droidwall-3g ").concat("\n"));
			service.execShellCmd("iptables -N ".concat("droidwall-wifi ").concat("\n"));
			service.execShellCmd("iptables -N ".concat("droidwall-reject ").concat("\n"));
			service.execShellCmd("iptables -A ".concat("OUTPUT ").concat("-j ").concat("droidwall ").concat("\n"));
			service.execShellCmd("iptables -F ".concat("droidwall ").concat("\n"));
			service.execShellCmd("iptables -F ".concat("droidwall-3g ").concat("\n"));
			service.execShellCmd("iptables -F ".concat("droidwall-wifi ").concat("\n"));
			service.execShellCmd("iptables -F ".concat("droidwall-reject ").concat("\n"));
			service.execShellCmd("iptables -A ".concat("droidwall-reject ").concat("-j ").concat("REJECT ").concat("\n"));
			// Appended before the interface jumps, so DNS over UDP is matched first and never
			// reaches a per-uid reject rule.
			service.execShellCmd("iptables -A ".concat("droidwall ").concat("-p ").concat("udp ").concat("--dport ").concat("53 ").concat("-j ").concat("RETURN ").concat("\n"));
			for (int i = 0; i < mobile_interfaces.length; i++) {
				service.execShellCmd("iptables -A ".concat("droidwall ").concat("-o ").concat(mobile_interfaces[i]).concat(" -j ").concat("droidwall-3g "));
			}
			for (int i = 0; i < wifi_interfaces.length; i++) {
				service.execShellCmd("iptables -A ".concat("droidwall ").concat("-o ").concat(wifi_interfaces[i]).concat(" -j ").concat("droidwall-wifi "));
			}
		     } catch (Exception e) {
		          e.printStackTrace();
		     }
			// Set after the try, so the result is true whenever the service exists, even if a
			// command threw.
			ret = true;
		}
		
		return ret;
	}
	/**
	 * Empties all four chains but keeps the chains and the OUTPUT jump, so no uid is rejected
	 * until rules are added again. Returns true only if all four commands returned without
	 * throwing.
	 */
	public static boolean flushChains() {
		boolean ret = false;
		IRootService service = RootShell.getRootService();
		if (service != null) {
		     try {
			service.execShellCmd("iptables -F ".concat("droidwall").concat("\n"));
			service.execShellCmd("iptables -F ".concat("droidwall-reject").concat("\n"));
			service.execShellCmd("iptables -F ".concat("droidwall-3g").concat("\n"));
			service.execShellCmd("iptables -F ".concat("droidwall-wifi").concat("\n"));
			ret = true;
		     } catch (Exception e) {
		          e.printStackTrace();
		     }
		}
		
		return ret;
	}

}

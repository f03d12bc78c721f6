/*
 * Loads message-ID actions contributed through the messageIDActions extension point once, and
 * pairs each with a regular expression. getMessageIDActionsFor tests a message ID against every
 * pattern in load order and returns the matching actions after writing that ID, plus the server
 * version when given, into them. A single shared instance holds the list.
 */
package com.ibm.systemz.spool.editor.jface.action;

import com.ibm.ftt.common.logging.LogUtil;
import com.ibm.systemz.spool.editor.jface.Activator;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExtensionRegistry;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Platform;
import org.eclipse.jface.resource.ImageDescriptor;
import org.osgi.framework.Bundle;

public class MessageIDActionManager
{		
	/**
	 * Pairs one compiled pattern with one action instance, which is reused for every match.
	 */
	private class MessageIDHook
	{
		private IMessageIDAction _action;
		private Pattern _pattern;
		
		public MessageIDHook(String pattern, IMessageIDAction action)
		{
			// An invalid or null pattern throws here; since hooks are built inside the loader's
			// try block, that element is logged and skipped.
			_pattern = Pattern.compile(pattern);
			_action = action;
		}
		
		public boolean isMatch(String messageID)
		{
			// matches() needs the whole ID to match: a pattern "ABC.*" accepts "ABC123" but not
			// "XABC1".
			return _pattern.matcher(messageID).matches();
			
		}
		
		public IMessageIDAction getAction()
		{
			return _action;
		}
	}

	private static MessageIDActionManager _instance;
	private List<MessageIDHook> _messageIDHooks = new ArrayList<MessageIDHook>();
	
	/**
	 * Created on first call; the extension registry is read only in the constructor, so
	 * contributions added later are not seen.
	 */
	static public MessageIDActionManager getInstance()
	{
		if (_instance == null)
			_instance = new MessageIDActionManager();		
		
		return _instance;
	}
	
	private MessageIDActionManager()
	{
		loadMessageIDActions();
	}
	
	/**
	 * The returned actions are shared objects, so a later call with another ID overwrites the
	 * message ID in actions already handed out; a null server version leaves the previous one in
	 * place.
	 */
	public List<IMessageIDAction> getMessageIDActionsFor(String messageID, String zosServerVersion) {
		List<IMessageIDAction> matchingActions = new ArrayList<IMessageIDAction>();
		for (MessageIDHook hook : _messageIDHooks) {
			if (hook.isMatch(messageID)) {
				IMessageIDAction action = hook.getAction();
				action.setMessageID(messageID);
				if (zosServerVersion != null) {
					action.setServerVersion(zosServerVersion);
				}
				matchingActions.add(action);
			}
		}
		return matchingActions;
	}
	
	private void loadMessageIDActions()
	{	
		IExtensionRegistry registry = Platform.getExtensionRegistry();
	    IConfigurationElement[] elements = registry.getConfigurationElementsFor("com.ibm.systemz.spool.editor.jface", "messageIDActions");  //$NON-NLS-1$ //$NON-NLS-2$
	    
	    if(elements != null && elements.length > 0)
	    {
	    	for(int i = 0; i < elements.length; i++)
	    	{
	    		IConfigurationElement element = elements[i];
	    		// Only child elements named messageIDAction are turned into actions; any others
	    		// are ignored.
	    		if( "messageIDAction".equals(element.getName())) //$NON-NLS-1$
	    		{
	    			String nameSpace = element.getDeclaringExtension().getNamespaceIdentifier();
	    			String name = element.getAttribute("name"); //$NON-NLS-1$
	    			String description = element.getAttribute("description");
	    			String resolverClass = element.getAttribute("class"); //$NON-NLS-1$
	    			String pattern = element.getAttribute("pattern"); //$NON-NLS-1$
	    			String icon = element.getAttribute("icon"); //$NON-NLS-1$
	    			
	    			Bundle bundle = Platform.getBundle(nameSpace);
	    			
	    			if (bundle.getState() != Bundle.UNINSTALLED)
	    			{
	    				try{
		    				@SuppressWarnings({ "unchecked", "rawtypes" })
							Class messageIDActionExtension = bundle.loadClass(resolverClass); 

		    				// The contributed class must have a public no-argument constructor and
		    				// implement IMessageIDAction, otherwise this throws and the element is
		    				// logged and skipped.
		    				IMessageIDAction msgIDAction = (IMessageIDAction)messageIDActionExtension.newInstance();	 

		    				msgIDAction.setName(name);
	    					if (icon != null)
	    					{
	    						// The first character of the icon path is dropped (for example
	    						// "/icons/a.gif" becomes "icons/a.gif") and the path goes to this
	    						// plug-in's Activator, not to the declaring bundle.
	    						ImageDescriptor img = Activator.getDefault().createImageDescriptor(icon.substring(1));		    					
			    				msgIDAction.setImageDescriptor(img);
	    					}
	    					msgIDAction.setDescription(description);	    					
	    					_messageIDHooks.add(new MessageIDHook(pattern, msgIDAction));
	    				}
	    				catch(Exception e)
	    				{
	    					// One failing contribution is logged and the loop carries on with the
	    					// remaining elements.
	    					LogUtil.log(IStatus.ERROR, e.getMessage(), "com.ibm.systemz.spool.editor.jface", e); //$NON-NLS-1$
	    				}
	    			}
	    		}
	    	}
	    }
	}
}

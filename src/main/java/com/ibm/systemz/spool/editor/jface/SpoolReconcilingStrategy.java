/*
 * Reconciling strategy for spool documents that plugs a SpoolParseController and a
 * SpoolTextStylingHelper into the common ReconcilingStrategy. The annotation-settings hook runs
 * once after construction and again after each parse-resource update. In this class the hook,
 * preparse and rerunCompilerTargetValidation have empty bodies.
 */
package com.ibm.systemz.spool.editor.jface;

import com.ibm.systemz.common.editor.parse.IParseController;
import com.ibm.systemz.common.editor.parse.LexerEventListener;
import com.ibm.systemz.common.formatter.ITextStylingHelper;
import com.ibm.systemz.common.jface.editor.parse.ReconcilingStrategy;

import org.eclipse.core.resources.IResource;

public class SpoolReconcilingStrategy extends ReconcilingStrategy implements LexerEventListener
{
	public SpoolReconcilingStrategy(IResource resource, boolean updateParseResource) {

		super(resource, updateParseResource);
		
		// Runs after super so that the hook sees the resource and flag the base constructor has
		// stored.
		configureAnnotationSettings();
	}
		
	@Override
	public IParseController createParseController() {
		return new SpoolParseController();
	}
	
	@Override
	public void setEditResource(IResource resource) {
		super.setEditResource(resource);
	}
	
	@Override
	public IResource getEditResource() {
		return super.getEditResource();
	}
	
	@Override
	public void updateParseResource(IResource file, boolean updateCopybookOnly) {				
		super.updateParseResource(file, updateCopybookOnly);
		// Runs after super.updateParseResource so that the hook sees the updated resource.
		configureAnnotationSettings();
	}
	
	protected void configureAnnotationSettings() {
	}
	
	protected void preparse() {
	}		
	
	public void rerunCompilerTargetValidation() {
	}
	
	/**
	 * @return an instance of the text styling helper
	 */
	@Override
	public ITextStylingHelper createColoringHelper() {
		// Returns a new helper on each call; its reload and dispose do nothing.
		return new SpoolTextStylingHelper();
	}
	
	
}

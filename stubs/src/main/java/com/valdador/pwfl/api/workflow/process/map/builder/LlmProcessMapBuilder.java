// Stands in for the workflow server's drafting of a process map from a user's request with a language model.
package com.valdador.pwfl.api.workflow.process.map.builder;

import com.valdador.pwfl.api.workflow.process.map.Process;
import com.valdador.pwfl.impl.handler.CancellationHandler;
import com.valdador.pwfl.impl.status.StatusService;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public interface LlmProcessMapBuilder {

	/** @throws com.valdador.pwfl.impl.assistant.GenerationCancelledException when the handler is cancelled meanwhile */
	ProcessBuildResult buildProcessMapFromPrompt(Context context) throws Exception;

	/** The request, the process drafted so far and the conversation so far. */
	final class Context {

		private final String prompt;
		private final Locale locale;
		private final StatusService statusService;
		private final CancellationHandler cancellationHandler;
		private final Process process;
		private final List<Map<String, Object>> conversationMessages;

		private Context(Builder builder) {
			this.prompt = builder.prompt;
			this.locale = builder.locale;
			this.statusService = builder.statusService;
			this.cancellationHandler = builder.cancellationHandler;
			this.process = builder.process;
			this.conversationMessages = builder.conversationMessages;
		}

		public static Builder builder() {
			return new Builder();
		}

		public String getPrompt() {
			return prompt;
		}

		public Locale getLocale() {
			return locale;
		}

		public StatusService getStatusService() {
			return statusService;
		}

		public CancellationHandler getCancellationHandler() {
			return cancellationHandler;
		}

		public Process getProcess() {
			return process;
		}

		public List<Map<String, Object>> getConversationMessages() {
			return conversationMessages;
		}

		public static final class Builder {

			private String prompt;
			private Locale locale = Locale.getDefault();
			private StatusService statusService = message -> { };
			private CancellationHandler cancellationHandler;
			private Process process = new Process();
			private List<Map<String, Object>> conversationMessages = new ArrayList<>();

			public Builder prompt(String prompt) {
				this.prompt = prompt;
				return this;
			}

			public Builder locale(Locale locale) {
				this.locale = locale;
				return this;
			}

			public Builder statusService(StatusService statusService) {
				this.statusService = statusService;
				return this;
			}

			public Builder cancellationHandler(CancellationHandler cancellationHandler) {
				this.cancellationHandler = cancellationHandler;
				return this;
			}

			public Builder process(Process process) {
				this.process = process;
				return this;
			}

			public Builder conversationMessages(List<Map<String, Object>> conversationMessages) {
				this.conversationMessages = conversationMessages;
				return this;
			}

			public Context build() {
				return new Context(this);
			}
		}
	}
}

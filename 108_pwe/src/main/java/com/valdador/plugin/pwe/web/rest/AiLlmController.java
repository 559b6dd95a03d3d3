/*
 * Starts and cancels LLM process generation, each keyed by a chat id in the path. A POST to
 * {chatId}/process sends the form's prompt to AiLlmService.generateProcess and returns its
 * LlmResponse as the body. A POST to {chatId}/process/cancel calls AiLlmService.cancel with the
 * same chat id. The shared chatId is what links a cancel to the generation it targets.
 */
package com.valdador.plugin.pwe.web.rest;

import com.valdador.plugin.pwe.service.ai.AiLlmService;
import com.valdador.plugin.pwe.web.support.form.AiLlmForm;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
@RequestMapping("/api/ai/llm")
public class AiLlmController {

    @Autowired
    private AiLlmService aiLlmService;

    @RequestMapping(value = "{chatId}/process", method = RequestMethod.POST)
    @ResponseBody
    public AiLlmService.LlmResponse generateProcess(@PathVariable String chatId, AiLlmForm form) {
        return aiLlmService.generateProcess(chatId, form.getPrompt());
    }

    @RequestMapping(value = "{chatId}/process/cancel", method = RequestMethod.POST)
    public ResponseEntity<Void> cancelProcessGeneration(@PathVariable String chatId) {
        aiLlmService.cancel(chatId);
        // Answers 200 with an empty body, whatever cancel did.
        return new ResponseEntity<>(HttpStatus.OK);
    }
}

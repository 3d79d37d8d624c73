/*
 * Runs a scheduling calculation on a remote service over HTTP. create serialises the feature
 * settings, plan and version into JSON and resolves the service location. trigger POSTs that JSON
 * gzip-compressed to the location. waitForSolution then polls location/calculationId until a
 * solution arrives, and sends DELETE to the same URL when the wait ends without one.
 * RemoteCalculationProcess calls them in the order create, trigger, waitForSolution, and error
 * responses are turned into RemoteStatusException.
 */
package com.alnono.roadmap.common.scheduling.remote;

import com.atlassian.pocketknife.api.logging.Log;
import com.google.gson.Gson;
import com.alnono.roadmap.common.data.entities.plans.SchedulingPlan;
import com.alnono.roadmap.common.gson.RestSchedulingSolutionGson;
import com.alnono.roadmap.common.rest.entities.scheduling.RestSchedulingSolution;
import com.alnono.roadmap.common.rest.entities.scheduling.RestSolutionState;
import com.alnono.roadmap.common.scheduling.CalculationVitalityHandler;
import com.alnono.roadmap.common.scheduling.common.SchedulingFeatureSettings;
import com.alnono.roadmap.common.scheduling.entities.transferables.TransferableCalculationParameters;
import com.alnono.roadmap.common.scheduling.entities.transferables.TransferableFeatureSettings;
import com.alnono.roadmap.common.scheduling.entities.transferables.TransferablePlan;
import com.alnono.roadmap.common.utils.meta.MetaDataUtils;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InterruptedIOException;
import java.io.OutputStream;
import java.util.zip.GZIPOutputStream;

public class RemoteCalculation {

    /**
     * Milliseconds slept between status polls.
     */
    private static final int POLLING_INTERVAL = 250;
    private static final Log LOGGER = Log.with(RemoteCalculation.class);
    private final OkHttpClient client;
    private final String location;
    private final String locationWithId;
    private final String calculationId;
    private final String parameters;
    private final CalculationVitalityHandler vitalityHandler;

    private RemoteCalculation(String calculationId, String location, String parameters, CalculationVitalityHandler vitalityHandler) {
        this.calculationId = calculationId;
        this.parameters = parameters;
        this.vitalityHandler = vitalityHandler;

        client = new OkHttpClient();
        this.location = location;
        // location must be non-empty, because charAt(length - 1) reads its last character. Exactly
        // one slash separates it from the id: "base" and "base/" both give "base/abc" for id
        // "abc".
        String locWithId = location;
        if (locWithId.charAt(locWithId.length() - 1) != '/') {
            locWithId += "/";
        }
        locWithId += calculationId;
        this.locationWithId = locWithId;
    }

    public static RemoteCalculation create(String calculationId, SchedulingFeatureSettings features, SchedulingPlan schedulingPlan, MetaDataUtils metaDataUtils, CalculationVitalityHandler vitalityHandler) throws IllegalStateException {
        final TransferableFeatureSettings featureSettings = new TransferableFeatureSettings(features);
        final TransferablePlan plan = new TransferablePlan(schedulingPlan);
        final TransferableCalculationParameters transferable = new TransferableCalculationParameters(calculationId, featureSettings, plan, metaDataUtils.getVersion());

        Gson gson = RestSchedulingSolutionGson.get();

        String json = gson.toJson(transferable);
        final String location = MicrosLocation.get();
        // Fails before any network call, naming the system property that supplies the location.
        if (location == null) {
            throw new IllegalStateException(String.format("System property %s not specified.", MicrosLocation.PROPERTY));
        }
        return new RemoteCalculation(calculationId, location, json, vitalityHandler);
    }

    public void trigger() throws IOException, RemoteStatusException {
        ByteArrayOutputStream arr = new ByteArrayOutputStream();
        // The gzip stream must be closed before toByteArray(), since closing writes the remaining
        // compressed data and trailer; the Content-Encoding header tells the server the body is
        // compressed.
        OutputStream zipper = new GZIPOutputStream(arr);
        zipper.write(parameters.getBytes());
        zipper.close();
        Request request = new Request.Builder()
                .url(location)
                .header("Content-Encoding", "gzip")
                .post(RequestBody.create(MediaType.parse("application/json"), arr.toByteArray()))
                .build();

        final Response response = client.newCall(request).execute();
        // Only 200 counts as accepted. Any other status has its body parsed as a RestSolutionState
        // and thrown.
        if (response.code() != javax.ws.rs.core.Response.Status.OK.getStatusCode()) {
            throwStateException(response.body().string());
        }
    }

    public RestSchedulingSolution waitForSolution() throws RemoteStatusException, IOException, InterruptedException {

        try {
            // Cancellation is checked before every poll. A 204 response means the calculation is
            // still running, a 200 response carries the solution, and any other status is thrown
            // as a RemoteStatusException.
            while (!vitalityHandler.cancelled(calculationId)) {
                Request statusRequest = new Request.Builder().url(this.locationWithId).get().build();
                Response statusResponse = client.newCall(statusRequest).execute();
                if (statusResponse.code() == javax.ws.rs.core.Response.Status.NO_CONTENT.getStatusCode()) {
                    LOGGER.debug("Remote calculation %s still in progress.", this.calculationId);
                    Thread.sleep(POLLING_INTERVAL);
                } else {
                    String retVal = statusResponse.body().string();
                    Gson gson = RestSchedulingSolutionGson.get();
                    if (statusResponse.code() == javax.ws.rs.core.Response.Status.OK.getStatusCode()) {
                        return gson.fromJson(retVal, RestSchedulingSolution.class);
                    } else {
                        throwStateException(retVal);
                    }
                }
            }
        } catch (InterruptedIOException ex) {
            return reactToInterrupted();
        } catch (InterruptedException ex) {
            return reactToInterrupted();
        }
        return reactToInterrupted();
    }

    private RestSchedulingSolution reactToInterrupted() throws InterruptedException, IOException {
        // The DELETE asks the service to cancel this id and its result is only logged.
        // InterruptedException follows either way, unless the DELETE call itself throws
        // IOException.
        Request cancelRequest = new Request.Builder().url(locationWithId).delete().build();
        Response response = client.newCall(cancelRequest).execute();
        if (response.code() == javax.ws.rs.core.Response.Status.OK.getStatusCode()) {
            LOGGER.info("Remote calculation '{}' has been cancelled successfully.", calculationId);
        } else {
            LOGGER.info("Error during remote calculation cancellation for '{}'.", calculationId);
        }
        throw new InterruptedException();
    }

    /**
     * Always throws. The void return type lets call sites such as the polling loop simply fall
     * through afterwards.
     */
    private static void throwStateException(String retVal) throws RemoteStatusException {
        Gson gson = RestSchedulingSolutionGson.get();
        RestSolutionState status = gson.fromJson(retVal, RestSolutionState.class);
        throw new RemoteStatusException(status);
    }
}

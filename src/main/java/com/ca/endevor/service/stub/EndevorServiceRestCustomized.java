package com.ca.endevor.service.stub;

import java.net.URI;
import java.util.function.Supplier;

import javax.ws.rs.WebApplicationException;
import javax.ws.rs.client.Client;
import javax.ws.rs.client.ClientBuilder;
import javax.ws.rs.client.Entity;
import javax.ws.rs.client.WebTarget;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;

import org.glassfish.jersey.client.authentication.HttpAuthenticationFeature;
import org.glassfish.jersey.media.multipart.FormDataMultiPart;
import org.glassfish.jersey.media.multipart.MultiPartFeature;

/**
 * Jersey 2 client for the packages resource of the server's REST interface,
 * <code>&lt;base&gt;/{datasource}/packages</code>. Every call authenticates with HTTP Basic, asks
 * for JSON (the package SCL for plain text) and returns the reply body as the requested type. A
 * reply whose status is not 2xx is thrown as a {@link WebApplicationException} whose response
 * keeps its (buffered) body, so callers can read the server's JSON reply from it.
 * <p>
 * The client runs inside an OSGi bundle: Jersey finds its providers with ServiceLoader through the
 * thread context class loader, so that loader is set to the bundle's class loader while a client
 * is created or a request is sent.
 */
public class EndevorServiceRestCustomized {

	/**
	 * Creates a client that can send multipart forms. One client serves all connections.
	 */
	public static Client createClient() {
		return inBundle(() -> ClientBuilder.newBuilder().register(MultiPartFeature.class).build());
	}

	/**
	 * The packages resource of one data source, reached with the given credentials.
	 * 
	 * @param client
	 *            from {@link #createClient()}
	 * @param baseURI
	 *            the REST root of the server, for example http://host:8080/EndevorService/rest
	 */
	public static DatasourcePackagesCustomized datasourcePackages(Client client, URI baseURI, String datasource,
			String userId, String password) {
		return inBundle(() -> new DatasourcePackagesCustomized(client.target(baseURI)
				.path("{datasource}/packages").resolveTemplate("datasource", datasource) //$NON-NLS-1$ //$NON-NLS-2$
				.register(HttpAuthenticationFeature.basic(userId, password))));
	}

	/**
	 * Runs the call with the bundle's class loader as the thread context class loader.
	 */
	private static <T> T inBundle(Supplier<T> call) {
		Thread thread = Thread.currentThread();
		ClassLoader previous = thread.getContextClassLoader();
		thread.setContextClassLoader(EndevorServiceRestCustomized.class.getClassLoader());
		try {
			return call.get();
		} finally {
			thread.setContextClassLoader(previous);
		}
	}

	/**
	 * Returns the body of a 2xx reply, or throws the reply with its body buffered.
	 */
	private static <T> T readEntity(Response response, Class<T> returnType) {
		if (response.getStatusInfo().getFamily() != Response.Status.Family.SUCCESSFUL) {
			response.bufferEntity();
			throw new WebApplicationException(response);
		}
		return response.readEntity(returnType);
	}

	/**
	 * A null value leaves the parameter out.
	 */
	private static WebTarget queryParam(WebTarget target, String name, String value) {
		return value == null ? target : target.queryParam(name, value);
	}

	/**
	 * PUT requests that carry only their path and query parameters send an empty text body.
	 */
	private static <T> T putEmpty(WebTarget target, Class<T> returnType) {
		return inBundle(() -> readEntity(
				target.request(MediaType.APPLICATION_JSON_TYPE).put(Entity.text("")), returnType)); //$NON-NLS-1$
	}

	/**
	 * <code>&lt;base&gt;/{datasource}/packages</code>
	 */
	public static class DatasourcePackagesCustomized {

		private final WebTarget target;

		private DatasourcePackagesCustomized(WebTarget target) {
			this.target = target;
		}

		/**
		 * GET: the packages that match the filter. A null status array means every status, a null
		 * approver every package; otherwise only the packages that approver may approve.
		 */
		public <T> T getAsJson(String name, String[] status, String type, String promotion, String enterprise,
				String approver, Class<T> returnType) {
			return inBundle(() -> {
				WebTarget query = queryParam(target, "name", name); //$NON-NLS-1$
				if (status != null) {
					query = query.queryParam("status", (Object[]) status); //$NON-NLS-1$
				}
				query = queryParam(query, "type", type); //$NON-NLS-1$
				query = queryParam(query, "promotion", promotion); //$NON-NLS-1$
				query = queryParam(query, "enterprise", enterprise); //$NON-NLS-1$
				query = queryParam(query, "approver", approver); //$NON-NLS-1$
				return readEntity(query.request(MediaType.APPLICATION_JSON_TYPE).get(), returnType);
			});
		}

		public Packagename packagename(String packagename) {
			return new Packagename(packageTarget(packagename));
		}

		public PackagenameAction packagenameApprove(String packagename) {
			return new PackagenameAction(packageTarget(packagename).path("Approve")); //$NON-NLS-1$
		}

		public PackagenameAction packagenameCommit(String packagename) {
			return new PackagenameAction(packageTarget(packagename).path("Commit")); //$NON-NLS-1$
		}

		public PackagenameAction packagenameDeny(String packagename) {
			return new PackagenameAction(packageTarget(packagename).path("Deny")); //$NON-NLS-1$
		}

		public PackagenameAction packagenameExecute(String packagename) {
			return new PackagenameAction(packageTarget(packagename).path("Execute")); //$NON-NLS-1$
		}

		public PackagenameAction packagenameReset(String packagename) {
			return new PackagenameAction(packageTarget(packagename).path("Reset")); //$NON-NLS-1$
		}

		public PackagenameCast packagenameCast(String packagename) {
			return new PackagenameCast(packageTarget(packagename).path("Cast")); //$NON-NLS-1$
		}

		public PackagenameShip packagenameShip(String packagename) {
			return new PackagenameShip(packageTarget(packagename).path("Ship")); //$NON-NLS-1$
		}

		public PackagenameSCL packagenameSCL(String packagename) {
			return new PackagenameSCL(packageTarget(packagename).path("SCL")); //$NON-NLS-1$
		}

		/**
		 * The package id is one encoded path segment.
		 */
		private WebTarget packageTarget(String packagename) {
			return inBundle(() -> target.path("{packagename}").resolveTemplate("packagename", packagename)); //$NON-NLS-1$ //$NON-NLS-2$
		}

		/**
		 * <code>.../packages/{packagename}</code>: read, define, update and delete one package.
		 */
		public static class Packagename {

			private final WebTarget target;

			private Packagename(WebTarget target) {
				this.target = target;
			}

			public <T> T getAsJson(Class<T> returnType) {
				return inBundle(() -> readEntity(target.request(MediaType.APPLICATION_JSON_TYPE).get(), returnType));
			}

			public <T> T deleteAsJson(Class<T> returnType) {
				return inBundle(() -> readEntity(target.request(MediaType.APPLICATION_JSON_TYPE).delete(), returnType));
			}

			/**
			 * Defines the package.
			 */
			public <T> T postMultipartFormDataAsJson(FormDataMultiPart input, Class<T> returnType) {
				return inBundle(() -> readEntity(target.request(MediaType.APPLICATION_JSON_TYPE)
						.post(Entity.entity(input, input.getMediaType())), returnType));
			}

			/**
			 * Updates the package with the parts the form carries.
			 */
			public <T> T putMultipartFormDataAsJson(FormDataMultiPart input, Class<T> returnType) {
				return inBundle(() -> readEntity(target.request(MediaType.APPLICATION_JSON_TYPE)
						.put(Entity.entity(input, input.getMediaType())), returnType));
			}
		}

		/**
		 * <code>.../packages/{packagename}/Approve|Commit|Deny|Execute|Reset</code>
		 */
		public static class PackagenameAction {

			private final WebTarget target;

			private PackagenameAction(WebTarget target) {
				this.target = target;
			}

			public <T> T putAsJson(Class<T> returnType) {
				return putEmpty(target, returnType);
			}
		}

		/**
		 * <code>.../packages/{packagename}/Cast</code>
		 */
		public static class PackagenameCast {

			private final WebTarget target;

			private PackagenameCast(WebTarget target) {
				this.target = target;
			}

			/**
			 * A null option is left out and keeps the package's current setting.
			 */
			public <T> T putAsJson(String backout, String validateComponents, String ewfromdate, String ewfromtime,
					String ewtodate, String ewtotime, Class<T> returnType) {
				WebTarget query = inBundle(() -> {
					WebTarget options = queryParam(target, "backout", backout); //$NON-NLS-1$
					options = queryParam(options, "validateComponents", validateComponents); //$NON-NLS-1$
					options = queryParam(options, "ewfromdate", ewfromdate); //$NON-NLS-1$
					options = queryParam(options, "ewfromtime", ewfromtime); //$NON-NLS-1$
					options = queryParam(options, "ewtodate", ewtodate); //$NON-NLS-1$
					return queryParam(options, "ewtotime", ewtotime); //$NON-NLS-1$
				});
				return putEmpty(query, returnType);
			}
		}

		/**
		 * <code>.../packages/{packagename}/Ship</code>
		 */
		public static class PackagenameShip {

			private final WebTarget target;

			private PackagenameShip(WebTarget target) {
				this.target = target;
			}

			public <T> T putAsJson(String destination, String option, String prefix, Class<T> returnType) {
				WebTarget query = inBundle(() -> {
					WebTarget options = queryParam(target, "destination", destination); //$NON-NLS-1$
					options = queryParam(options, "option", option); //$NON-NLS-1$
					return queryParam(options, "prefix", prefix); //$NON-NLS-1$
				});
				return putEmpty(query, returnType);
			}
		}

		/**
		 * <code>.../packages/{packagename}/SCL</code>: the package's SCL as plain text.
		 */
		public static class PackagenameSCL {

			private final WebTarget target;

			private PackagenameSCL(WebTarget target) {
				this.target = target;
			}

			public <T> T getAsTextPlain(Class<T> returnType) {
				return inBundle(() -> readEntity(target.request(MediaType.TEXT_PLAIN_TYPE).get(), returnType));
			}
		}
	}
}

/*
 * Keeps one ClipScope component for each data source id and tracks how many holders retain it. A
 * component is built on first request, and its content router is given the id. retainComponent
 * adds a reference, and getComponent returns or creates a component without adding one.
 * removeScopes releases one reference per id and drops the entry at the last reference. The public
 * entry points are synchronized on this manager and share the scopes map.
 */
package com.torsano.launch

import com.torsano.config.LoggingService
import com.torsano.factories.ClipScope
import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class StorytellerScopeManager @Inject constructor(
  private val logger: LoggingService,
  private val componentBuilder: ClipScope.DataSourceComponentBuilder
) {
  private val scopes = LinkedHashMap<String, DataSourceReference>()

  @Synchronized
  fun getComponent(dataSourceId: String): ClipScope {
    return getOrCreateComponent(
      dataSourceId = dataSourceId,
      retain = false
    )
  }

  fun getOrCreateComponent(dataSourceId: String, retain: Boolean): ClipScope {
    val scope = scopes[dataSourceId]
      ?: run {
        logger.info(
          msg = "[created] StorytellerScopeManager: dataSource with id = $dataSourceId",
          tag = "Storyteller"
        )
        val component = componentBuilder.build()
        component.contentRouter.dataSourceId = dataSourceId
        DataSourceReference(
          component = component,
          referenceCounter = if (retain) 0 else 1
        )
      }
    val referenceCounter = if (retain) {
      scope.referenceCounter + 1
    } else {
      scope.referenceCounter
    }
    // Each call stores a fresh reference object rather than changing the old one.
    scopes[dataSourceId] = DataSourceReference(
      component = scope.component,
      referenceCounter = referenceCounter
    )
    if (retain) {
      logger.info(
        msg = "[incremented] StorytellerScopeManager: dataSource with id = $dataSourceId, referenceCounter = $referenceCounter",
        tag = "Storyteller"
      )
    }
    return scope.component
  }

  internal data class DataSourceReference(
    val component: ClipScope,
    var referenceCounter: Int
  )

  @Synchronized
  fun retainComponent(dataSourceId: String): ClipScope {
    return getOrCreateComponent(
      dataSourceId = dataSourceId,
      retain = true
    )
  }

  /**
   * Releases one reference to each data source; one that nothing retains any more is dropped with its
   * component.
   */
  @Synchronized
  fun removeScopes(vararg dataSourceIds: String) {
    dataSourceIds.forEach { id ->
      val scope = scopes[id] ?: return@forEach
      // A count of 1 or less is the last reference, so the component is forgotten and a later
      // request builds a new one.
      if (scope.referenceCounter <= 1) {
        scopes.remove(id)
        logger.info(msg = "[removed] StorytellerScopeManager: dataSource with id = $id", tag = "Storyteller")
      } else {
        scopes[id] = scope.copy(referenceCounter = scope.referenceCounter - 1)
      }
    }
  }
}

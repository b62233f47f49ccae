package com.torsano.domain.entities.ads

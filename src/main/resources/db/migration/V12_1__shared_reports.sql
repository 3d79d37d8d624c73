-- The plug-in's shared reports: a plan's scenario, opened by the report's hash (the link's secret part).
CREATE TABLE "AO_D9132D_GENERIC_REPORT" (
    "ID" BIGSERIAL PRIMARY KEY,
    "HASH" VARCHAR(255) NOT NULL UNIQUE,
    "PLAN_ID" BIGINT NOT NULL,
    "SCENARIO_ID" BIGINT NOT NULL,
    "TITLE" VARCHAR(255)
);
